/*
 * Builds and runs the dock's edit layer, a stack of full-size pages of tappable icons for adding
 * apps, folders, shortcuts, widgets, wallpapers and themes. Page views are kept in a sparse array
 * by page id. The main page (id 0) is built up front. Pages 1 to 3 are built on first use. Detail
 * pages 4 to 6 are built again on each visit. A page change slides the current page down and out,
 * then slides the target page up and in. Touches and clicks are ignored while either slide runs. A
 * click on most icons first plays a gather animation, and the chosen action runs from the posted
 * callback when that animation ends. Launcher messages, app changes and wallpaper changes rebuild
 * or patch the affected pages.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import com.elrilia.util.AppUtils;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.DockShortcutManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.LiveWallPaperLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.NextThemeLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.NextWidgetLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.ShowGoWallpaperLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.WidgetDetailLayout;
import com.elrilia.nextlauncher.dock.DockConstants;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.dock.action.DockActionRequest;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.gowidget.WidgetPickLayer;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.theme.skin.DockTheme;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.wallpaper.WallpaperRepository;
import com.elrilia.nextlauncher.wallpaper.ThemeItem;
import com.elrilia.nextlauncher.wallpaper.WallpaperItem;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MarketUrls;
import com.elrilia.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DockEditLayer extends GLFrameLayout implements Animation.AnimationListener, GLView.OnClickListener,
		LayerCallback, FolderGatherCallback {

	/**
	 * Page ids double as keys in pageArray and as values of currentIndex and pendingIndex. Id 0 is
	 * the main page, and ids above PAGE_THEME are the rebuilt detail pages.
	 */
	private static final int PAGE_WIDGET = 1;
	private static final int PAGE_WALLPAPER = 2;
	private static final int PAGE_THEME = 3;
	private static final int PAGE_WIDGET_DETAIL = 4;
	private static final int PAGE_WALLPAPER_PANEL = 5;
	private static final int PAGE_LIVE_WALLPAPERS = 6;

	private static final int ANIM_DURATION = 400;
	/**
	 * Id and view of the last clicked icon, saved by onClick so that launchSelected and
	 * dispatchStatistics can act on them after the gather animation. For drawable icons the id is
	 * the drawable resource id.
	 */
	private int clickedId;
	private GLView clickedView;
	/**
	 * Page to go back to when showPage is called with -1. It is set by the detail-page openers: 1
	 * for widget detail, and 2 for the wallpaper panel and live wallpapers.
	 */
	private int pendingIndex;
	/**
	 * Action id of the back button currently shown through the listener (10 or 11). showPage
	 * resets it to -1, so callers set it only after their showPage call.
	 */
	private int pendingAction = -1;
	private DockLinearLayout mainPage;
	private GLViewGroup currentPage;
	/**
	 * Page id that is showing, or that will show once the slide-out ends. During a slide it is
	 * ahead of currentPage.
	 */
	int currentIndex;

	private Animation slideOutAnimation;
	private Animation slideInAnimation;
	/**
	 * True from the start of a slide until the slide-in ends. Touch dispatch, clicks and app
	 * refreshes all check it.
	 */
	boolean animating = false;

	private NextWidgetLayout widgetPage;
	private GLLinearLayout wallpaperPage;
	private GLLinearLayout lastPage;

	private ShowGoWallpaperLayout wallpaperLayout;
	private DockLinearLayout themePage;
	private WidgetDetailLayout widgetDetailLayout;
	private EditLayerListener pageListener;

	private int offset;

	private GLLayoutInflater layoutInflater;

	/**
	 * Maps page id to its page view. An entry is replaced when a detail page is built again.
	 */
	private SparseArray pageArray;

	/**
	 * When set, the page that has just slid out is removed by a posted RemovePageRunnable.
	 */
	private boolean pendingRemove = false;

	/**
	 * An app change that came in during a slide. It is replayed as refreshThemeLayout once the
	 * slide-in ends.
	 */
	boolean pendingRefresh = false;

	/**
	 * Whether the widget page already holds the full-screen panel icon. This keeps
	 * onWidgetsChanged from adding it twice.
	 */
	private boolean fullScreenAdded = false;

	/**
	 * Icon view to theme key, filled only by createIcon. applyThemeToGroup uses it to swap
	 * bitmaps, so icons made by the other builders get only their label color refreshed.
	 */
	private HashMap iconNames;

	DockTheme themeConfig;

	private NextThemeLayout themeLayout;

	LiveWallPaperLayout liveWallpaperLayout;

	ArrayList pendingItems;

	/**
	 * Guards onSizeChanged so the slide animations are built once, from the first measured height.
	 */
	boolean firstSizeChange = true;

	/**
	 * Registers with the application as a message handler so handleMessage receives broadcasts.
	 * onDetachedFromWindow undoes this. The gravity value is handed to setupViews.
	 */
	public DockEditLayer(Context context, int gravity) {
		super(context, null);
		layoutInflater = GLLayoutInflater.from(mContext);
		pageArray = new SparseArray(8);
		iconNames = new HashMap();
		LauncherApplication.registerHandler(this);
		setupViews(gravity);

	}

	public DockEditLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(EditLayerListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * @param pageId
	 *            -1 means use the pending page
	 * @param animation
	 */
	public void showPage(int pageId, boolean animation) {
		// -1 returns to the page saved in pendingIndex by the detail-page opener.
		if (pageId == -1) {
			pageId = pendingIndex;
		}
		ensurePage(pageId);
		if (currentIndex != pageId) {
			currentIndex = pageId;
			// Before the first onSizeChanged no animation exists, so the switch is immediate even
			// when animation was asked for.
			if (slideOutAnimation == null || !animation) {
				currentPage.setVisibility(GLView.GONE);
				GLView nextView = (GLView) pageArray.get(currentIndex);
				nextView.setVisibility(GLView.VISIBLE);
				currentPage = (GLViewGroup) nextView;
			} else {
				// Only the slide-out starts here. onAnimationEnd then shows the page at
				// currentIndex and starts its slide-in.
				currentPage.startAnimation(slideOutAnimation);
				animating = true;
			}
		}
		pendingAction = -1;
	}

	/**
	 * Swaps pages at once and then plays only the slide-in on the new page. Its end clears
	 * animating. A pageId with no page view leaves everything unchanged.
	 */
	public void switchPage(int pageId) {
		ensurePage(pageId);
		GLView nextView = (GLView) pageArray.get(pageId);
		if (nextView != null) {
			currentPage.setVisibility(GLView.GONE);
			currentIndex = pageId;
			nextView.setVisibility(GLView.VISIBLE);
			currentPage = (GLViewGroup) nextView;
			if (slideInAnimation != null) {
				currentPage.startAnimation(slideInAnimation);
				animating = true;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (firstSizeChange) {
			firstSizeChange = false;
			// Ten pixels beyond the height so a sliding page clears the bottom edge entirely. For
			// example, h = 300 makes both slides move 310 px.
			int height = h + 10;
			slideOutAnimation = new TranslateAnimation(0, 0, 0, height);
			slideOutAnimation.setDuration(400);
			slideOutAnimation.setAnimationListener(this);

			slideInAnimation = new TranslateAnimation(0, 0, height, 0);
			slideInAnimation.setDuration(ANIM_DURATION);
			// Only the slide-in gets a custom interpolator. The slide-out keeps the animation's
			// default.
			slideInAnimation.setInterpolator(InterpolatorFactory.getInterpolator(1, 0, new float[] { 7f }));
			slideInAnimation.setAnimationListener(this);
		}
	}

	/**
	 * The parameter value 2 also builds the widget page up front (hidden), so it is ready before
	 * its first showPage.
	 */
	private void setupViews(int pageId) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mainPage = new DockLinearLayout(mContext);
		mainPage.setColumnCount(4);
		addView(mainPage, lp);
		pageArray.put(0, mainPage);
		currentPage = mainPage;
		currentIndex = 0;
		// Loaded before addDockItems because createIcon reads the label color from it.
		themeConfig = IconThemeManager.getInstance().sceneController.shareSource.dock;
		addDockItems();
		if (pageId == 2) {
			ensurePage(PAGE_WIDGET);
		}
	}

	private void addDockItems() {
		GLView view = createIcon(R.drawable.dock_add_app, "dock_add_app",
				R.string.dock_edit_add);
		mainPage.addView(view);

		view = createIcon(R.drawable.dock_add_folder, "dock_add_folder",
				R.string.dock_edit_folder);
		mainPage.addView(view);

		view = createIcon(R.drawable.dock_add_next_shortcut,
				"dock_add_next_shortcut", R.string.dock_edit_nextshortcut);
		mainPage.addView(view);

		view = createIcon(R.drawable.dock_add_shortcut, "dock_add_shortcut", R.string.dock_edit_shortcut);
		mainPage.addView(view);

	}

	private void addWidgetItems() {
		GLView view = createIcon(R.drawable.dock_add_sys_widget,
				"dock_add_sys_widget", R.string.dock_edit_syswidget);
		widgetPage.addView(view);

		view = createIcon(R.drawable.dock_add_next_widget,
				"dock_add_next_widget", R.string.next_widget_manage);
		widgetPage.addView(view);

		view = createIcon(R.drawable.dock_add_next_pet, "dock_add_next_pet",
				R.string.nextpet);
		widgetPage.addView(view);
		// The full-screen panel icon appears only when at least one full-screen widget is listed.
		// The flag lets onWidgetsChanged add it later if widgets arrive.
		int size = LauncherApplication.getWidgetListManager().getFullscreenWidgets().size();
		if (size > 0) {
			view = createIcon(R.drawable.dock_add_full_screen_panel,
					"dock_add_full_screen_panel", R.string.fullscreenPanel);
			widgetPage.addView(view);
			fullScreenAdded = true;
		} else {
			fullScreenAdded = false;
		}
	}

	private void addWallpaperItems() {
		WallpaperRepository wdm = LauncherApplication.getWallpaperRepository();
		// One icon per theme item, in the repository's order. Each icon carries its ThemeItem as
		// tag for launchSelected.
		ArrayList<ThemeItem> infos = (ArrayList<ThemeItem>) wdm.getThemeItems();
		for (ThemeItem info : infos) {
			GLView view = createWallpaperIcon(info);
			wallpaperPage.addView(view);
		}
	}

	private void addThemeItems() {
		GLView view = null;
		view = createResourceIcon(getResources(), R.drawable.dock_add_localtheme, R.string.dock_edit_theme);
		themePage.addView(view);
		PackageManager packageManager = mContext.getPackageManager();
		// If the external package is installed, its own icon and label are loaded from its
		// resources. The icon's tag is its launch intent and its id is -1, so launchSelected's
		// default branch handles it through the tag.
		try {
			ApplicationInfo info = packageManager.getApplicationInfo("com.evrotia.goscreenlock", 0);
			view = createResourceIcon(loadPackageResources("com.evrotia.goscreenlock", packageManager), info.icon, info.labelRes);
			Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.evrotia.goscreenlock");
			themePage.addView(view);
			view.setTag(launchIntent);
			view.setId(-1);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is missing, a bundled icon offers it instead, unless the device uid
			// value is 201.
			if(DeviceInfo.getUidAsInt(mContext) != 201) {
				view = createResourceIcon(getResources(), R.drawable.golock, R.string.dock_edit_golock);
				themePage.addView(view);
			}
		}
		
		view = createResourceIcon(getResources(), R.drawable.dock_icon_editor_2, R.string.dock_edit_iconedit);
		
		// With the debug flag on, the ad badge on the icon editor shows only while the "icon_edit"
		// key is not valid.
		if(FeatureFlags.debug) {
			GLModel3DView gLModel3DView = (GLModel3DView)((IconView)view).getChildAt(0);
			gLModel3DView.setAdVisible(LauncherHelper.isValidKey("icon_edit") ? false : true);
		}
		themePage.addView(view);
	}

	/**
	 * Builds a dock icon whose bitmap comes from the current dock theme by key and is cached under
	 * the drawable id as a string. The view id is the drawable id, which is what onClick and
	 * launchSelected switch on.
	 */
	private IconView createIcon(int id, String key, int textId) {
		IconView view = (IconView) layoutInflater.inflate(R.layout.model_icon, null);
		view.setBackgroundEnabled(false);
		GLModel3DView icon = (GLModel3DView) view.getChildAt(0);
		icon.setAlphaValue(1);
		icon.setRotationEnabled(false);
		Bitmap b = LauncherApplication.getIconCache().getBitmap(String.valueOf(id));
		if (b == null) {
			// The theme is read again on a cache miss, so a bitmap made after a theme change comes
			// from the new theme.
			themeConfig = IconThemeManager.getInstance().sceneController.shareSource.dock;
			b = themeConfig.getDrawable(key).getBitmap();
			LauncherApplication.getIconCache().putBitmap(String.valueOf(id), b);
		}
		icon.setIconBitmap(key, b);
		GLTextViewWrapper label = (GLTextViewWrapper) view.getChildAt(1);
		label.setSingleLine();
		label.setTextSize(11);
		label.setMaxWidth(ScreenUtil.dpToPx(78));
		label.setText(getResources().getString(textId));
		label.setTextColor((Integer) themeConfig.getColor("appicon_text_color").value);
		view.setId(id);
		view.setOnClickListener(this);
		// Recorded so that applyTheme can later swap this icon's bitmap by the same key.
		iconNames.put(view, key);
		return view;
	}

	/**
	 * Like createIcon, but the bitmap is drawn from any package's resources and cached under the
	 * resource id as a string. The label color still comes from the dock theme.
	 */
	private IconView createResourceIcon(Resources resources, int resourceId, int textId) {
		IconView imageView = (IconView) layoutInflater.inflate(R.layout.model_icon, null);
		imageView.setBackgroundEnabled(false);
		GLModel3DView icon = (GLModel3DView) imageView.getChildAt(0);
		icon.setAlphaValue(1);
		icon.setRotationEnabled(false);
		String iconName = String.valueOf(resourceId);
		Bitmap b = LauncherApplication.getIconCache().getBitmap(iconName);
		if (b == null) {
			Drawable drawable = resources.getDrawable(resourceId);
			b = BitmapUtils.drawableToBitmap(drawable, mContext);
			LauncherApplication.getIconCache().putBitmap(iconName, b);
		}

		icon.setIconBitmap(iconName, b);
		GLTextViewWrapper textView = (GLTextViewWrapper) imageView.getChildAt(1);
		textView.setSingleLine();
		textView.setTextSize(11);
		textView.setMaxWidth(ScreenUtil.dpToPx(78));
		textView.setText(resources.getString(textId));
		textView.setTextColor((Integer) themeConfig.getColor("appicon_text_color").value);
		imageView.setId(resourceId);
		imageView.setOnClickListener(this);
		return imageView;
	}

	/**
	 * Wallpaper icons are cached under "package/activity". A null bitmap from the drawable is not
	 * cached, so it is tried again next time.
	 */
	private IconView createWallpaperIcon(ThemeItem info) {
		IconView view = (IconView) layoutInflater.inflate(R.layout.model_icon, null);
		view.setBackgroundEnabled(false);
		GLModel3DView icon = (GLModel3DView) view.getChildAt(0);
		icon.setAlphaValue(1);
		icon.setRotationEnabled(false);
		String name = info.packageName + "/" + info.activityName;
		Bitmap b = LauncherApplication.getIconCache().getBitmap(name);
		if (b == null) {
			b = BitmapUtils.drawableToBitmap(info.icon, mContext);
			if (b != null) {
				LauncherApplication.getIconCache().putBitmap(name, b);
			}
		}

		icon.setIconBitmap(name, b);
		GLTextViewWrapper label = (GLTextViewWrapper) view.getChildAt(1);
		label.setSingleLine();
		label.setTextSize(11);
		label.setMaxWidth(ScreenUtil.dpToPx(78));
		label.setText(info.label);
		label.setTextColor((Integer) themeConfig.getColor("appicon_text_color").value);
		// No id is set here, so a click falls to launchSelected's default branch, which dispatches
		// on this ThemeItem tag.
		view.setTag(info);
		view.setOnClickListener(this);
		return view;
	}

	/**
	 * Every visible page gets the same bounds, the layer's own, so pages stack on top of one
	 * another. Hidden pages are not laid out.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				GLView view = getChildAt(i);
				if (view.isVisible()) {
					view.layout(l, t, r, b);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// swallow touch events while a page animation is running
		return animating ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(GLView v) {
		// DockConstants.enabled stays true from the start of a gather animation until
		// onGatherFinished, which blocks a second click meanwhile. An attached theme mix takes the
		// click for its own panel.
		if (animating || DockConstants.enabled || handleThemeMix()) {
			return;
		}
		if (LauncherApplication.getSettingsManager().getScreenSettings().isScreenLocked()) {
			// With the screen locked, clicks on the main and widget pages give a long-press buzz
			// and a toast instead. The other pages still work.
			if ((mainPage != null && mainPage.isVisible())
					|| (widgetPage != null && widgetPage.isVisible())) {
				performHapticFeedback(
						HapticFeedbackConstants.LONG_PRESS,
						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				ToastHelper.show(R.string.screen_locked);
				return;
			}
		}
		clickedId = v.getId();
		boolean cellOccupy = isCellOccupied(clickedId);
		String stateStr = null;
		boolean popupAni = false;

		// Only add app and next shortcut are handled right here. Every other id waits for the
		// gather animation and launchSelected.
		if (!cellOccupy) {
			switch (clickedId) {
			case R.drawable.dock_add_app:
				if (LauncherApplication.getLauncherHost() != null) {
					DockActionRequest request = DockActionRequest.obtain();
					int[] location = new int[2];
					v.getLocationInWindow(location);
					// Aims the request at the icon's center in window space, counting the parent's
					// top offset. For example, location (40, 500), size 80x100 and top offset 20
					// give (80, 570).
					location[1] += ((DockLinearLayout) v.getGLParent())
							.getTopOffset()
							+ v.getHeight() / 2;
					location[0] += v.getWidth() / 2;
					request.setLocation(location);
					request.setType(0);
					LauncherApplication.getLauncherHost().handleMessage(null, 5, 1004, request);
				}
				stateStr = "scr_076";
				popupAni = true;
				break;

			case R.drawable.dock_add_next_shortcut:
				if (LauncherApplication.getLauncherHost() != null) {
					DockActionRequest request = DockActionRequest.obtain();
					int[] location = new int[2];
					v.getLocationInWindow(location);
					location[1] += ((DockLinearLayout) v.getGLParent())
							.getTopOffset()
							+ v.getHeight() / 2;
					location[0] += v.getWidth() / 2;
					request.setLocation(location);
					request.setType(2);
					LauncherApplication.getLauncherHost().handleMessage(null, 5, 1004, request);
				}
				stateStr = "scr_078";
				popupAni = true;
				break;

			}
		} else {
			// A locked cell layout blocks every add action listed in isCellOccupied. The toast
			// replaces the action, but the icon still plays its gather animation below, with no
			// callback.
			ToastHelper.show(R.string.full_screen_not_support);
		}

		if (stateStr != null) {
			StatsReporter.report(getApplicationContext(), stateStr, null);
		}

		GLModel3DView targetView = (GLModel3DView) v.findViewById(R.id.model);
		if (targetView != null) {
			// Icons already handled here, and blocked ones, animate without a callback. Only the
			// rest lock clicks and wait for onGatherFinished.
			if (popupAni || cellOccupy) {
				targetView.startGatherAnimation((FolderGatherCallback)null);
			} else {
				DockConstants.enabled = true;
				targetView.startGatherAnimation(this);
			}
			clickedView = v;
		}

	}

	/**
	 * Checks the workspace's current screen. If its cell layout is widget-locked, the dock add
	 * app, folder and shortcut ids and the system widget, next widget and next pet ids count as
	 * blocked. Every other id, and an unlocked or missing layout, returns false.
	 */
	private boolean isCellOccupied(int id) {
		Workspace workspace = (Workspace) LauncherApplication.getLauncherHost().getLayer(1);
		CellLayout cellLayout = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen());
		if (cellLayout != null && cellLayout.getWidgetLocked()) {
			switch (id) {
			case R.drawable.dock_add_app:
			case R.drawable.dock_add_folder:
			case R.drawable.dock_add_next_shortcut:
			case R.drawable.dock_add_shortcut:
			case R.drawable.dock_add_sys_widget:
			case R.drawable.dock_add_next_widget:
			case R.drawable.dock_add_next_pet:
				return true;
			}
		}
		return false;
	}

	/**
	 * When a theme mix session is attached, a click opens its dock panel and is reported as
	 * consumed.
	 */
	private boolean handleThemeMix() {
		if (ThemeMixManager.getInstance().isAttached()) {
			ThemeMixManager.getInstance().show(mContext, ThemeMixItem.dock);
			return true;
		}
		return false;
	}

	/**
	 * Returns false and changes nothing when the widget or its provider info is null. Otherwise
	 * the detail page is built again from scratch.
	 */
	public boolean showWidgetDetail(GoWidgetPluginInfo widget) {
		boolean succeeded = true;
		if (widget != null && widget.providerInfo != null) {
			if (widgetDetailLayout != null) {
				removeView(widgetDetailLayout);
				widgetDetailLayout.cleanup();
			}
			widgetDetailLayout = new WidgetDetailLayout(mContext);
			widgetDetailLayout.setColumnCount(4);
			addView(widgetDetailLayout);
			pageArray.put(DockEditLayer.PAGE_WIDGET_DETAIL, widgetDetailLayout);
			widgetDetailLayout.addWidgetIcons(widget);
			widgetDetailLayout.setVisibility(GLView.GONE);
			// Back from widget detail lands on the widget page.
			pendingIndex = 1;
			showPage(DockEditLayer.PAGE_WIDGET_DETAIL, true);
			if (pageListener != null) {
				// Set after showPage, because showPage resets pendingAction to -1.
				pendingAction = 10;
				pageListener.showBackButton(10, widget.providerInfo.label);
			}
		} else {
			succeeded = false;
		}
		return succeeded;
	}

	/**
	 * Drops any earlier panel and builds it again with the repository's current wallpapers. Icons
	 * that the layout returns as null are skipped.
	 */
	private void showWallpaperPanel() {
		if (wallpaperLayout != null) {
			removeView(wallpaperLayout);
			wallpaperLayout.cleanup();
			wallpaperLayout = null;
		}
		if (wallpaperLayout == null) {
			wallpaperLayout = new ShowGoWallpaperLayout(mContext);
			wallpaperLayout.setColumnCount(4);
			addView(wallpaperLayout);
			pageArray.put(PAGE_WALLPAPER_PANEL, wallpaperLayout);
			WallpaperRepository wdm = LauncherApplication.getWallpaperRepository();
			ArrayList<WallpaperItem> wallpapers = (ArrayList<WallpaperItem>) wdm.getWallpapers();
			for (WallpaperItem wallpaper : wallpapers) {
				IconView iconView = wallpaperLayout.createWallpaperIcon(wallpaper);
				if (iconView != null) {
					wallpaperLayout.addView(iconView);
				}
			}
			wallpaperLayout.setVisibility(GLView.GONE);
		}
		pendingIndex = 2;
		showPage(PAGE_WALLPAPER_PANEL, true);
	}

	/**
	 * Joins installed live wallpapers with downloadable ones and builds the page again. If the
	 * joined list is empty, it returns before touching any page.
	 */
	public void showLiveWallpapers(boolean installed, ArrayList mixIds) {
		WallpaperRepository wdm = LauncherApplication.getWallpaperRepository();
		ArrayList wallpapers = wdm.getLiveWallpapers();
		// Copied so that appending downloads does not change the repository's list.
		ArrayList wallpapers2 = new ArrayList(wallpapers);
		ArrayList downloadInfoArray = wdm.getDownloadLiveWallpapers(installed,
				mixIds);
		if (downloadInfoArray != null) {
			wallpapers2.addAll(downloadInfoArray);
		}
		if (wallpapers2.size() == 0) {
			return;
		}
		if (liveWallpaperLayout != null) {
			removeView(liveWallpaperLayout);
			liveWallpaperLayout.cleanup();
			liveWallpaperLayout = null;
		}
		liveWallpaperLayout = new LiveWallPaperLayout(mContext);
		liveWallpaperLayout.setColumnCount(4);
		addView(liveWallpaperLayout);
		pageArray.put(PAGE_LIVE_WALLPAPERS, liveWallpaperLayout);

		liveWallpaperLayout.addWallpapers(wallpapers2);
		if (mixIds != null) {
			// The caller's id list is emptied once it has been used for the download query.
			mixIds.clear();
		}
		// Installed mode slides to the page. Otherwise the page only becomes currentPage, with no
		// change in visibility.
		if (installed) {
			liveWallpaperLayout.setVisibility(GLView.GONE);
			pendingIndex = 2;
			showPage(PAGE_LIVE_WALLPAPERS, true);
		} else {
			currentPage = liveWallpaperLayout;
		}
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// During a slide, drawing is clipped to a rectangle that starts one height above the
		// layer's top.
		if (animating) {
			canvas.clipRect(getLeft(), getTop() - getHeight(), getWidth(),
					getHeight());
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// End of the slide-out. The old page is hidden, removed later if restorePage or
		// markPendingRemove asked for it, and the target page starts sliding in.
		if (animation == slideOutAnimation) {
			currentPage.setVisibility(GLView.GONE);
			if (pendingRemove) {
				GLViewGroup removedView = currentPage;
				pendingRemove = false;
				// Removal is posted rather than done here, so the child list does not change while
				// the animation callback is running.
				post(new RemovePageRunnable(this, removedView));
			}
			GLView nextPage = (GLView) pageArray.get(currentIndex);
			if (nextPage != null) {
				nextPage.setVisibility(GLView.VISIBLE);
				nextPage.startAnimation(slideInAnimation);
				if (pageListener != null) {
					// Compared before currentPage moves on. The edit tabs fade in when entering
					// lastPage and fade out when leaving it.
					if (lastPage == nextPage) {
						pageListener.fadeEditTabs(true);
					} else if (lastPage == currentPage) {
						pageListener.fadeEditTabs(false);
					}

				}
				currentPage = (GLViewGroup) nextPage;
			}
		} else {
			// End of the slide-in. Touches are let through again, and a theme refresh deferred by
			// refreshApps runs posted.
			animating = false;
			if (pendingRefresh) {
				post(new Runnable() {
					public void run() {
						refreshThemeLayout();
					}
				});
				pendingRefresh = false;
			}

		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Sends message 6006 with the uri and the center of the last clicked icon, computed as in
	 * onClick, with request type 1. It needs clickedView to be set by an earlier click.
	 */
	private void dispatchStatistics(String uri) {
		GLView v = clickedView;
		if (LauncherApplication.getLauncherHost() != null) {
			DockActionRequest request = DockActionRequest.obtain();
			int[] location = new int[2];
			v.getLocationInWindow(location);
			location[1] += ((DockLinearLayout) v.getGLParent())
					.getTopOffset()
					+ v.getHeight() / 2;
			location[0] += v.getWidth() / 2;
			request.setLocation(location);
			request.setType(1);
			request.setUri(uri);
			LauncherApplication.getLauncherHost().handleMessage(null, 5, 6006, request);
		}
	}

	@Override
	public void onGatherFinished() {
		// Clicks are unlocked before the action runs. launchSelected is posted so that it runs
		// after the animation callback returns.
		DockConstants.enabled = false;
		post(new Runnable() {
			public void run() {
				launchSelected();
			}
		});
	}

	final void launchSelected() {
		// Each launch first posts message 4009, before the switch on the clicked id.
		LauncherApplication.postMessage(3, null, 4009, 0, new Object[] {null});
		boolean handled = true;
		String statsKey = null;
		GLView v = clickedView;
		switch (clickedId) {
		case R.drawable.dock_add_next_widget:
			statsKey = "scr_080";
			LayerManager.getInstance().showWidgetPick(0);
			break;
		case R.drawable.dock_add_sys_widget:
			boolean hasWidgetAction = false;
			// Needs API 16 or later and an activity that resolves ACTION_APPWIDGET_BIND. If either
			// is missing, message 2003 is posted instead of opening the picker.
			if (DeviceInfo.getSdkVersionInt() >= 16) {
				// check if system has such action.
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				List<ResolveInfo> resolveInfo = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (resolveInfo != null && resolveInfo.size() > 0) {
					hasWidgetAction = true;
				} else {
					hasWidgetAction = false;
				}
			} else {
				hasWidgetAction = false;
			}
			if (hasWidgetAction) {
				LayerManager.getInstance().showWidgetPick(1);
			} else {
				LauncherApplication.postMessage(-1, this, 2003, 0, new Object[] {null});
			}
			statsKey = "scr_085";
			break;
		case R.drawable.dock_add_folder:
			String folderName = getResources().getString(R.string.folder_name);
			LayerManager.getInstance().showInfoLayer(folderName.toString(), 23, 6001, 0L, 1);
			statsKey = "scr_077";
			break;
		case R.drawable.dock_add_shortcut:
			ToastHelper.show(R.string.tips_widget_loading);
			LauncherApplication.postMessage(-1, this, 2002, 0, new Object[] {null});
			statsKey = "scr_079";
			break;
		case R.drawable.dock_icon_editor_2:
			statsKey = "scr_095";
			IconEditCallback iconEditCallback = new IconEditCallback(this);
			PackageLauncher.runOrDelay(mContext, iconEditCallback, 3, "icon_edit");
			break;
		case R.drawable.dock_add_localtheme:
			DockShortcutManager.getInstance(mContext).startThemeStoreActivity(mContext, 2, false);
			GuideSettings guideSettings = GuideSettings.getInstance(getContext());
            // The first-time guide flag is turned off here, and message 1141 is posted only on the
            // first pass.
            if (guideSettings.isEnabled("FIRST_THEME_ICON_LIGHT")) {
                guideSettings.disable("FIRST_THEME_ICON_LIGHT");
            	LauncherApplication.postMessage(1, this, 1141, 0, new Object[] {null});
            }
            statsKey = "scr_093";
			break;
		case R.drawable.golock:
			statsKey = "scr_094";
			// The uid value picks the route: a supported uid starts an in-app download, 201 opens
			// the store detail page, and any other value opens a market link in the browser.
			int status = DeviceInfo.getUidAsInt(mContext);
			if(DeviceInfo.isInSupportedList(status)) {
				String url = "https://play.google.com/store/apps/details?id=com.evrotia.goscreenlock";
				AppUtils.startAppDownload(mContext, "com.evrotia.goscreenlock", url, getResources().getString(R.string.dock_edit_golock));			
			} else if(status == 201) {
				AppUtils.gotoMarketDetail(mContext, "com.evrotia.goscreenlock");
			} else {
				if(FeatureFlags.debug) {
					AppUtils.gotoBrowser(mContext, "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncherIcon%26utm_medium%3Dbanner%26utm_campaign%3DGOAPP");
				} else {
					AppUtils.gotoBrowser(mContext, MarketUrls.getMarketUrl("com.evrotia.goscreenlock"));
				}
			}
			break;
		case R.drawable.dock_add_next_shortcut:
			if (LauncherApplication.getLauncherHost() != null) {
				DockActionRequest request = DockActionRequest.obtain();
				int[] location = new int[2];
				v.getLocationInWindow(location);
				location[1] += ((DockLinearLayout) v.getGLParent())
						.getTopOffset()
						+ v.getHeight() / 2;
				location[0] += v.getWidth() / 2;
				request.setLocation(location);
				request.setType(2);
				LauncherApplication.getLauncherHost().handleMessage(null, 5, 1004, request);
			}
			statsKey = "scr_078";
			break;
		case R.drawable.dock_add_full_screen_panel:
			LauncherApplication.postMessage(3, this, 4018, 0, (Object[]) null);
			LayerManager.getInstance().showWidgetPick(3);
			break;
		case R.drawable.dock_add_next_pet:
			LayerManager.getInstance().showWidgetPick(4);
			break;
		case R.drawable.dock_add_app:
			if (LauncherApplication.getLauncherHost() != null) {
				DockActionRequest request = DockActionRequest.obtain();
				int[] location = new int[2];
				v.getLocationInWindow(location);
				location[1] += ((DockLinearLayout) v.getGLParent())
						.getTopOffset()
						+ v.getHeight() / 2;
				location[0] += v.getWidth() / 2;
				request.setLocation(location);
				request.setType(0);
				LauncherApplication.getLauncherHost().handleMessage(null, 5, 1004, request);
			}
			statsKey = "scr_076";
			break;
		default:
			handled = false;
			break;
		}
		if (statsKey != null) {
			StatsReporter.report(getApplicationContext(), statsKey, null);
		}

		// Icons whose ids match no case here are wallpaper items (ThemeItem tag) or the installed
		// external package (Intent tag).
		if (!handled) {
			Object tag = v.getTag();
			if (tag != null && tag instanceof ThemeItem) {
				handleWallpaperClick((ThemeItem) tag);
			} else if(tag instanceof Intent) {
				Intent intent = (Intent) tag;
				// An intent for the external package opens the theme store with 3 instead of
				// starting the package's launch activity.
				if(intent.getComponent() != null && "com.evrotia.goscreenlock".equals(intent.getComponent().getPackageName())) {
					DockShortcutManager.getInstance(mContext).startThemeStoreActivity(mContext, 3, false);
					StatsReporter.report(getApplicationContext(), "scr_094", null);
				} else {
					// Other intents are started with FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. A failure
					// to start gives a toast and is not thrown.
					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					try {
						mContext.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	private void handleWallpaperClick(ThemeItem info) {
		boolean handled = false;
		String statsKey = "scr_091";
		// Entries from the launcher's own package open pages inside this layer and show a back
		// button with action 11. The "hotwallpaper" activity returns at once, with no stats.
		if ("com.elrilia.nextlauncher".equals(info.packageName)) {
			if ("com.elrilia.nextlauncher.wallpaper".equals(info.activityName)) {
				statsKey = "scr_090";
				showLiveWallpapers(true, null);
			} else if ("com.elrilia.nextlauncher.kittyplay.hotwallpaper"
					.equals(info.activityName)) {
				return;
			} else {
				statsKey = "scr_089";
				showWallpaperPanel();
			}
			if (pageListener != null) {
				String title = info.label.toString();
				pendingAction = 11;
				pageListener.showBackButton(pendingAction, title);
			}
			handled = true;
		}
		if (statsKey != null) {
			StatsReporter.report(getApplicationContext(), statsKey, null);
		}

		// Entries from other packages go out: image pickers via ACTION_GET_CONTENT with result
		// code 1204, and others via ACTION_SET_WALLPAPER on their component.
		if (!handled) {
			if (info.isImagePicker) {
				LauncherHost host = LauncherApplication.getLauncherHost();
				if (host != null) {
					Intent intent = new Intent();
					intent.setPackage(info.packageName);
					intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					host.startActivityForResultSafely(intent, 1204);
				}
			} else {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(info.packageName, info.activityName));
				intent.setAction(Intent.ACTION_SET_WALLPAPER);
				try {
					mContext.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public long getLayerId() {
		return 23L;
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Lazily builds page 1, 2 or 3 on first request, hidden and with the main page's layout
	 * params. Other ids, or pages that already exist, are left as they are.
	 */
	private void ensurePage(int pageId) {
		ViewGroup.LayoutParams lp = mainPage.getLayoutParams();
		if (pageId == PAGE_WIDGET && widgetPage == null) {
			widgetPage = new NextWidgetLayout(mContext, this);
			widgetPage.setColumnCount(4);
			addView(widgetPage, lp);
			widgetPage.setVisibility(GLView.GONE);
			pageArray.put(PAGE_WIDGET, widgetPage);
			addWidgetItems();
		} else if (pageId == PAGE_WALLPAPER && wallpaperPage == null) {
			wallpaperPage = new DockLinearLayout(mContext);
			((DockLinearLayout) wallpaperPage).setColumnCount(4);
			addView(wallpaperPage, lp);
			wallpaperPage.setVisibility(GLView.GONE);
			pageArray.put(PAGE_WALLPAPER, wallpaperPage);
			addWallpaperItems();
		} else if (pageId == PAGE_THEME && themePage == null) {
			themePage = new DockLinearLayout(mContext);
			themePage.setColumnCount(4);
			addView(themePage, lp);
			themePage.setVisibility(GLView.GONE);
			pageArray.put(PAGE_THEME, themePage);
			addThemeItems();
		}
	}

	/**
	 * Going back from a sub-page (widget detail, wallpaper panel, live wallpapers): that page is
	 * built again on its next visit, so it is removed once it has slid out.
	 */
	public void restorePage() {
		// Only detail pages (ids 4 to 6) are marked. The removal happens when the next slide-out
		// ends.
		if (currentIndex > PAGE_THEME) {
			pendingRemove = true;
		}
	}

	/**
	 * The theme page lists installed theme packages, so a change in the apps builds it again, or
	 * once its slide has ended.
	 */
	public void addApps(ArrayList apps) {
		refreshApps();
	}

	public void removeApps(ArrayList apps) {
		refreshApps();
	}

	public void updateApps(ArrayList apps) {
		refreshApps();
	}

	/**
	 * During a slide the rebuild waits for the slide-in's end, because it can replace currentPage.
	 */
	private void refreshApps() {
		if (animating) {
			pendingRefresh = true;
		} else {
			refreshThemeLayout();
		}
	}

	public void markPendingRemove() {
		pendingRemove = true;
	}

	public void refreshLiveWallpapers(ArrayList added, ArrayList changed) {
		WallpaperRepository wdm = LauncherApplication.getWallpaperRepository();
		// For changed live wallpapers, each matching icon gets fresh info and a fresh bitmap.
		// Matched ids leave the working copy, and the ids still in it get new icons added at the
		// end.
		if (changed != null && changed.size() > 0 && liveWallpaperLayout != null) {
			int count = liveWallpaperLayout.getChildCount();
			ArrayList changedIds = new ArrayList(changed);
			for (int i = 0; i < count; i++) {
				GLView icon = liveWallpaperLayout.getChildAt(i);
				LiveWallpaperInfo info = (LiveWallpaperInfo) icon.getTag();
				if (changedIds.contains(info.packageName)) {
					LiveWallpaperInfo refreshed = wdm.getLiveWallpaper(info.packageName);
					icon.setTag(refreshed);
					String iconName = refreshed.packageName + "/" + refreshed.className;
					IconCache iconCache = LauncherApplication.getIconCache();
					Bitmap wallpaperBitmap = null;
					if (wallpaperBitmap == null) {
						wallpaperBitmap = BitmapUtils.drawableToBitmap(refreshed.icon, mContext);
						iconCache.putBitmap(iconName, wallpaperBitmap);
					}
					GLModel3DView model = (GLModel3DView) ((GLViewGroup) icon).getChildAt(0);
					model.updateIconBitmap(iconName, wallpaperBitmap);
					model.clearIconDrawable();
					changedIds.remove(refreshed.packageName);
				}
			}
			for (Object id : changedIds) {
				LiveWallpaperInfo wallpaper = wdm.getLiveWallpaper((String) id);
				GLView icon = liveWallpaperLayout.createWallpaperIcon(wallpaper);
				liveWallpaperLayout.addView(icon);
			}
		}
		// Each added id gets a wallpaper icon at the end of the wallpaper page, but only if that
		// page has been built.
		if (added != null && added.size() > 0 && wallpaperPage != null) {
			for (Object id : added) {
				ThemeItem info = wdm.getThemeItem((String) id);
				IconView iconView = createWallpaperIcon(info);
				wallpaperPage.addView(iconView);
			}
		}
	}

	public void removeLiveWallpapers(ArrayList ids, ArrayList retryIds) {
		// Icons listed for retry are marked not installed, drawn grayscale by a zero-saturation
		// color filter and covered with the not-downloaded overlay.
		if (retryIds != null && retryIds.size() > 0 && liveWallpaperLayout != null) {
			Bitmap b = null;
			int count = liveWallpaperLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				GLView icon = liveWallpaperLayout.getChildAt(i);
				LiveWallpaperInfo info = (LiveWallpaperInfo) icon.getTag();
				if (retryIds.contains(info.packageName)) {
					info.installed = false;
					String iconName = info.packageName + "/" + info.className;
					IconCache iconCache = LauncherApplication.getIconCache();
					Bitmap wallpaperBitmap = null;
					if (b == null) {
						Drawable drawable = info.icon;
						if (!info.installed) {
							ColorMatrix mx = new ColorMatrix();
							mx.setSaturation(0);
							drawable.setColorFilter(new ColorMatrixColorFilter(mx));

						}
						wallpaperBitmap = BitmapUtils.drawableToBitmap(drawable, mContext);
						iconCache.putBitmap(iconName, wallpaperBitmap);
					}

					GLModel3DView model = (GLModel3DView) ((GLViewGroup) icon).getChildAt(0);
					model.updateIconBitmap(iconName, wallpaperBitmap);
					if (!info.installed) {
						model.setIconDrawable(getResources().getDrawable(R.drawable.widget_undown_cover));
					}
				}
			}
		}
		// Removes icons whose package is in ids. Stepping i and count back after a removal
		// re-checks the child shifted into that slot. For example, [A, B, C] with A listed removes
		// A, then checks B at index 0.
		if (ids != null && ids.size() > 0 && wallpaperPage != null) {
			int count = wallpaperPage.getChildCount();
			for (int i = 0; i < count; i++) {
				GLView icon = wallpaperPage.getChildAt(i);
				ThemeItem info = (ThemeItem) icon.getTag();
				if (ids.contains(info.packageName)) {
					wallpaperPage.removeView(icon);
					i--;
					count--;
				}
			}
		}
	}

	public void onWidgetsChanged(ArrayList widgets) {
		// Layer 35, if open, is refreshed as a WidgetPickLayer.
		ManagedLayer managedLayer = LayerManager.getInstance().getLayer(35);
		if (managedLayer != null) {
			WidgetPickLayer manageListLayer = (WidgetPickLayer) managedLayer;
			manageListLayer.refresh();
		}
		// The full-screen panel icon is added at most once, when the first full-screen widget
		// appears after the widget page was built without it.
		if (!fullScreenAdded && widgetPage != null) {
			int size = LauncherApplication.getWidgetListManager().getFullscreenWidgets().size();
			if (size > 0) {
				fullScreenAdded = true;
				GLView view = createIcon(R.drawable.dock_add_full_screen_panel, "dock_add_full_screen_panel", R.string.fullscreenPanel);
				widgetPage.addView(view);
			}
		}
	}

	public void onWidgetsRemoved(ArrayList removedWidgets) {
		ManagedLayer managedLayer = LayerManager.getInstance().getLayer(35);
		if (managedLayer != null) {
			WidgetPickLayer manageListLayer = (WidgetPickLayer) managedLayer;
			manageListLayer.refresh();
		}
	}

	public void refreshWallpapers(ArrayList wallpaper) {
		if (wallpaperLayout != null) {
			int count = wallpaperLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				GLView icon = wallpaperLayout.getChildAt(i);
				// Each old icon is cleaned up before the views are dropped, and then the panel is
				// refilled from the repository.
				icon.cleanup();
			}
			wallpaperLayout.removeAllViewsInLayout();
			WallpaperRepository wdm = LauncherApplication.getWallpaperRepository();
			ArrayList<WallpaperItem> wallpapers = (ArrayList<WallpaperItem>) wdm.getWallpapers();
			for (WallpaperItem wallpaperItem : wallpapers) {
				IconView iconView = wallpaperLayout.createWallpaperIcon(wallpaperItem);
				if (iconView != null) {
					wallpaperLayout.addView(iconView);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Object who, int msgId, int messageId, Object... params) {
		boolean ret = false;
		// Dispatches on the second argument. 2014 and 2015 post their refresh runnables, and 6001
		// reports a uri, which may be null. Every case returns false.
		switch (msgId) {
		case 2014:
			post(new RefreshRunnable(this));
			break;
		case 2015: {
			ArrayList list = (ArrayList) params[0];
			post(new ListRefreshRunnable(this, list));
			break;
		}
		case 6001:
			String uri = params == null ? null : (params[0] == null ? null
					: params[0].toString());
			dispatchStatistics(uri);
			break;
		}
		return ret;
	}

	/**
	 * Does nothing until the theme page has been built once. It then builds the page again, and
	 * makes it visible and current if it was the page showing.
	 */
	final void refreshThemeLayout() {
		if (themePage != null) {
			removeView(themePage);
			themePage.cleanup();
			themePage = null;
			ensurePage(PAGE_THEME);
			if (currentIndex == PAGE_THEME) {
				themePage.setVisibility(GLView.VISIBLE);
				currentPage = themePage;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LauncherApplication.unregisterHandler(this);
	}

	public void applyTheme(DockTheme themeConfig) {
		// The field is reloaded from the shared dock theme, while the pages are recolored with the
		// theme passed in.
		this.themeConfig = IconThemeManager.getInstance().sceneController.shareSource.dock;
		if (themeLayout != null) {
			themeLayout.refreshCurrentTheme();
		}
		applyThemeToGroup(mainPage, themeConfig);
		applyThemeToGroup(widgetPage, themeConfig);
		applyThemeToGroup(wallpaperPage, themeConfig);
		applyThemeToGroup(themePage, themeConfig);
		applyThemeToGroup(themeLayout, themeConfig);
	}

	private void applyThemeToGroup(GLViewGroup group, DockTheme t) {
		// Skips groups that are null or no longer children of this layer.
		if (group != null && indexOfChild(group) > -1) {
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				GLView child = group.getChildAt(i);
				String iconName = (String) iconNames.get(child);
				if (child instanceof IconView) {
					IconView iconView = (IconView) child;
					GLModel3DView icon = (GLModel3DView) iconView.getChildAt(0);
					if (icon != null && iconName != null) {
						icon.updateIconBitmap(iconName, t.getDrawable(iconName).getBitmap());
						Object tag = child.getTag();
						if (tag instanceof ThemeItem) {
							((ThemeItem) tag).icon = t.getDrawable(iconName).getDrawable();
						}
					}
					GLTextViewWrapper label = (GLTextViewWrapper) iconView.getChildAt(1);
					if (label != null) {
						label.setTextColor((Integer) t.getColor("appicon_text_color").value);
					}
				}
			}
		}
	}

	/**
	 * Returns null if either argument is null, or if the package cannot be found.
	 */
	private Resources loadPackageResources(String packageName, PackageManager packageManager) {

		if (packageName == null || packageManager == null) {
			return null;
		}

		Resources res = null;
		try {
			res = packageManager.getResourcesForApplication(packageName);

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}
		return res;
	}
}
