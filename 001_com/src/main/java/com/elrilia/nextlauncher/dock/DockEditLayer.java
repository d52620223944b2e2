/*
 * Runs the dock edit panel as a stack of pages held in a SparseArray keyed by tab number. The apps
 * page is built at once. Widget, wallpaper and theme pages are built on first request, and detail
 * pages (widget detail, wallpaper lists, icon edit) are replaced each time they are shown. A page
 * switch either swaps visibility at once or plays a slide-down hide animation; its end callback
 * reveals the page stored under currentTab and slides it up, and touches are swallowed until the
 * slide-up ends. A click records the icon id, and handleClickAction later acts on that id or on
 * the clicked view's tag. As a registered message handler, the layer also reacts to widget,
 * wallpaper and theme-click messages by posting tasks or sending a theme action.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.util.AppUtils;

import com.elrilia.util.ToastHelper;

import com.elrilia.util.ScreenUtil;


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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.ModelClickListener;
import com.elrilia.nextlauncher.MainController;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.LiveWallPaperLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.NextThemeLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.NextWidgetLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.ShowGoWallpaperLayout;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.WidgetDetailLayout;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.gowidget.WidgetInfo;
import com.elrilia.nextlauncher.gowidget.WidgetPickLayer;
import com.elrilia.nextlauncher.lite.LiteFlags;
import com.elrilia.nextlauncher.lite.LiteSettings;
import com.elrilia.nextlauncher.prefs.PreferenceHelper;
import com.elrilia.nextlauncher.theme.ThemeManager;
import com.elrilia.nextlauncher.theme.info.ThemeInfo;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.themeManager.ThemeManageActivity;
import com.elrilia.nextlauncher.wallpaper.GoWallpaperInfo;
import com.elrilia.nextlauncher.wallpaper.WallpaperInfo;
import com.elrilia.nextlauncher.wallpaper.WallpaperRepository;
import com.elrilia.nextlauncher.wallpaper.live.LiveWallpaperInfo;
import com.elrilia.util.BitmapUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MarketUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DockEditLayer extends GLFrameLayout implements Animation.AnimationListener, GLView.OnClickListener, LayerCallback, ModelClickListener {
    
	private DockLinearLayout appsLayout;
	private NextWidgetLayout nextWidgetLayout;
	private GLLinearLayout wallpaperLayout;
	LiveWallPaperLayout liveWallpaperLayout;
	private DockLinearLayout themeLayout;
	private GLLinearLayout iconEditLayout;
	private NextThemeLayout nextThemeLayout;
	private ShowGoWallpaperLayout goWallpaperLayout;
	/**
	 * The page now on screen. During a hide animation it is still the outgoing page until
	 * onAnimationEnd swaps it.
	 */
	private GLViewGroup currentView;
	/**
	 * Key into pages of the page that should be shown. showPage sets it before the hide animation
	 * starts, so onAnimationEnd knows which page to reveal.
	 */
	int currentTab;
	/**
	 * Tab that showPage(-1) falls back to. The detail pages set it to the list page they were
	 * opened from.
	 */
	private int pendingTab;
	/**
	 * Last state code sent to the listener (10 or 11), or -1 for none. showPage resets it to -1 on
	 * every call.
	 */
	private int pendingAction = -1;
	/**
	 * True from the start of a hide or show animation until the show animation ends. While true,
	 * touches and clicks are ignored and drawing is clipped.
	 */
	boolean animating = false;
	/**
	 * Set by markRefresh and consumed by the next hide animation, which posts a PageRefreshTask
	 * for the page it hid.
	 */
	private boolean refreshPending = false;
	/**
	 * When set, the end of the next show animation posts a PendingStateTask and clears the flag.
	 */
	boolean pendingPost = false;
	private int state;
	private Animation showAnimation;
	private Animation hideAnimation;
	DockEditListener listener;
	ThemeInfo theme;
	private GLLayoutInflater inflater;
	ArrayList items;
	/**
	 * Page keys used here are 0 apps, 1 widgets, 2 wallpapers, 3 themes, 4 widget detail, 5 go
	 * wallpapers, 6 live wallpapers and 8 icon edit.
	 */
	private SparseArray pages;
	/**
	 * Maps each icon made by createIcon to its theme icon name, so applyThemeToGroup can fetch a
	 * fresh bitmap for it. Icons from the other two factories are not registered.
	 */
	private HashMap iconNames;
	/**
	 * View id of the last accepted click. It is a drawable resource id for the built-in items,
	 * which both click switches use as case labels.
	 */
	private int clickedId;
	private GLView clickedView;
	/**
	 * True until the first onSizeChanged, which builds the two page animations from the measured
	 * height.
	 */
	boolean sizeInitialized = true;
	private WidgetDetailLayout widgetDetailLayout;
	
	/**
	 * Registers this layer as a message handler, matched by unregisterHandler in
	 * onDetachedFromWindow, and then builds the starting pages.
	 */
	public DockEditLayer(Context context, int tab) {
		super(context, null);
		inflater = GLLayoutInflater.from(mContext);
		pages = new SparseArray(8);
	    iconNames = new HashMap();
	    LauncherApplication.registerHandler(this);
		initViews(tab);
	}

	/**
	 * Runs only the base layout setup. No pages, inflater, page map or icon map are created and no
	 * handler is registered.
	 */
	public DockEditLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setListener(DockEditListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Passing -1 returns to pendingTab. The target page is built first if it is one of the lazy
	 * pages. With no hide animation yet (before the first size change) or when animated is false,
	 * the pages are swapped at once. Otherwise only the hide animation starts, and onAnimationEnd
	 * reveals pages.get(currentTab). For example, showPage(4, true) while on tab 1 sets currentTab
	 * to 4, slides page 1 down, then slides page 4 up. Asking for the tab already shown changes
	 * nothing except clearing pendingAction.
	 */
	public void showPage(int tab, boolean animated) {
		if (tab == -1) {
			tab = pendingTab;
		}
		ensurePage(tab);
		if (currentTab != tab) {
			currentTab = tab;
			if (hideAnimation == null || !animated) {
				currentView.setVisibility(View.GONE);
				GLView newView = (GLView) pages.get(currentTab);
				newView.setVisibility(View.VISIBLE);
				currentView = (GLViewGroup) newView;
			} else {
				currentView.startAnimation(hideAnimation);
				animating = true;
			}
		}
		pendingAction = -1;
	}
	
	/**
	 * Skips the hide animation: the current page vanishes at once and the new page slides up with
	 * showAnimation. Nothing happens when no page exists under that key.
	 */
	public void switchToPage(int tab) {
		ensurePage(tab);
		final GLView newView = (GLView) pages.get(tab);
		if (newView != null) {
			currentView.setVisibility(View.GONE);
			currentTab = tab;
			newView.setVisibility(View.VISIBLE);
			currentView = (GLViewGroup) newView;
			currentView.startAnimation(showAnimation);
			animating = true;
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Animations are built only once, from the first measured height. Later size changes keep
		// the old distance.
		if (sizeInitialized) {
    		sizeInitialized = false;
    		// The slide runs ten pixels past the layer's height so the page fully leaves the
    		// clipped area. For example, h = 200 gives a 210-pixel slide.
    		int dist = h+10;
    		hideAnimation = new TranslateAnimation(0, 0, 0, dist);
    		hideAnimation.setDuration(300);
    		hideAnimation.setAnimationListener(this);
    		showAnimation = new TranslateAnimation(0, 0, dist, 0);
    		showAnimation.setDuration(300);
    		showAnimation.setAnimationListener(this);
    	}
	}
	
	/**
	 * The apps page is the only page built eagerly. It starts as both currentView and tab 0, and
	 * its layout params are later reused by ensurePage for the other lazy pages.
	 */
	private void initViews(int tab) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		appsLayout = new DockLinearLayout(mContext);
		appsLayout.setType(4);
		addView(appsLayout, params);
		pages.put(0, appsLayout);
		currentView = appsLayout;
		currentTab = 0;
		theme = ThemeManager.getInstance().holder.theme;
		addAppItems();
		// When opened with tab 2, the page under key 1 (widgets) is also built up front, still
		// hidden. The other pages wait for ensurePage.
		if (tab == 2) {
			ensurePage(1);
		}
	}

	/**
	 * Each item's view id becomes its drawable id, which onClick and handleClickAction switch on.
	 * The string is the theme icon name.
	 */
	private void addAppItems() {
		appsLayout.addView(createIcon(R.drawable.dock_add_app, "dock_add_app", R.string.dock_edit_add));
		appsLayout.addView(createIcon(R.drawable.dock_add_folder, "dock_add_folder", R.string.dock_edit_folder));
		appsLayout.addView(createIcon(R.drawable.dock_add_next_shortcut, "dock_add_next_shortcut", R.string.dock_edit_nextshortcut));
		appsLayout.addView(createIcon(R.drawable.dock_add_shortcut, "dock_add_shortcut", R.string.dock_edit_shortcut));
	}
	
	private void addWidgetItems() {
		nextWidgetLayout.addView(createIcon(R.drawable.dock_add_sys_widget, "dock_add_sys_widget", R.string.dock_edit_syswidget));
		nextWidgetLayout.addView(createIcon(R.drawable.dock_add_next_widget, "dock_add_next_widget", R.string.next_widget_manage));
	}

	/**
	 * Adds one icon per wallpaper in repository order. Each icon carries its WallpaperInfo as tag,
	 * which handleClickAction reads when no id case matches.
	 */
	private void addWallpaperItems() {
		WallpaperRepository manager = LauncherApplication.getWallpaperRepository();
		ArrayList wallpapers = manager.getWallpapers();
		for (WallpaperInfo wallpaper : (ArrayList<WallpaperInfo>)wallpapers) {
			wallpaperLayout.addView(createWallpaperIcon(wallpaper));
		}
	}
	
	/**
	 * The screen-lock item depends on whether its package is installed. If installed, the icon and
	 * label come from that package's own resources, and the item is tagged with its launch intent
	 * and given id -1 so handleClickAction takes the Intent-tag branch. If the package is missing,
	 * a bundled icon with id R.drawable.golock is shown instead, unless the uid value equals 201.
	 */
	private void addThemeItems() {
		themeLayout.addView(createIcon(R.drawable.dock_add_localtheme, "dock_add_localtheme", R.string.dock_edit_theme));
		PackageManager pm = mContext.getPackageManager();

		try {
			ApplicationInfo pkginfo = pm.getApplicationInfo("com.evrotia.goscreenlock", 0);
			Resources res = loadPackageResources("com.evrotia.goscreenlock", pm);
			GLView go = createResourceIcon(res, pkginfo.icon, pkginfo.labelRes);
			Intent it = mContext.getPackageManager().getLaunchIntentForPackage("com.evrotia.goscreenlock");
			themeLayout.addView(go);
			go.setTag(it);
			go.setId(-1);
		} catch (PackageManager.NameNotFoundException e) {
			if (DeviceInfo.getUidAsInt(mContext) != 201) {
				themeLayout.addView(createResourceIcon(getResources(), R.drawable.golock, R.string.dock_edit_golock));
			}
		}
		IconView icon_edit = createIcon(R.drawable.dock_icon_edit, "dock_icon_edit", R.string.dock_edit_iconedit);
		// In the lite build the icon edit item is drawn locked when the "icon_edit" feature is not
		// enabled. The click is still routed through LiteFlags.request.
		if (LiteFlags.isLite) {
			boolean enabled = LiteSettings.isEnabled("icon_edit");
			((GLModel3DView) icon_edit.getChildAt(0)).setLocked(!enabled);
		}
		themeLayout.addView(icon_edit);
	}

	/**
	 * Inflates a model icon and fills it from the shared icon cache, keyed by the decimal string
	 * of the drawable id. On a cache miss, it takes the bitmap from the current theme by cacheKey
	 * and stores it. The theme field is refreshed first so the label colour matches the same
	 * theme. The icon is registered in iconNames so applyThemeToGroup can reskin it later.
	 */
	private IconView createIcon(int id, String cacheKey, int labelId) {
		IconView icon = (IconView) inflater.inflate(R.layout.model_icon, null);
		icon.setSelectable(false);
		GLModel3DView view = (GLModel3DView) icon.getChildAt(0);
		view.setModelType(1);
		view.setTouchable(false);
		Bitmap bitmap = LauncherApplication.getIconCache().getBitmap(String.valueOf(id));
		if (bitmap == null) {
			theme = ThemeManager.getInstance().holder.theme;
			bitmap = theme.getThemeIcon(cacheKey).getBitmap();
			LauncherApplication.getIconCache().putBitmap(String.valueOf(id), bitmap);
		}
		view.setIcon(cacheKey, bitmap);
		GLTextViewWrapper label = (GLTextViewWrapper) icon.getChildAt(1);
		label.setSingleLine();
    	label.setTextSize(11);
		label.setMaxWidth(ScreenUtil.dpToPx(78));
		Resources resources = getResources();
		label.setText(resources.getString(labelId));
		label.setTextColor((Integer)theme.getAttribute("appicon_text_color").value);
		icon.setId(id);
		icon.setOnClickListener(this);
		iconNames.put(icon, cacheKey);
		return icon;
	}
	
	/**
	 * Like createIcon, but the bitmap comes from a drawable in the given Resources, which may
	 * belong to another package, and it is cached under the resource id. The icon is not put in
	 * iconNames, so theme changes recolour its label but keep its picture.
	 */
	private IconView createResourceIcon(Resources resources, int resId, int labelId) {
		IconView icon = (IconView) inflater.inflate(R.layout.model_icon, null);
		icon.setSelectable(false);
		GLModel3DView view = (GLModel3DView) icon.getChildAt(0);
		view.setModelType(1);
		view.setTouchable(false);
		String cacheKey = String.valueOf(resId);
		Bitmap bitmap = LauncherApplication.getIconCache().getBitmap(cacheKey);
		if (bitmap == null) {
			Drawable d = resources.getDrawable(resId);
			bitmap = BitmapUtils.drawableToBitmap(d, mContext);
			LauncherApplication.getIconCache().putBitmap(cacheKey, bitmap);
		}
		view.setIcon(cacheKey, bitmap);
		GLTextViewWrapper label = (GLTextViewWrapper) icon.getChildAt(1);
		label.setSingleLine();
    	label.setTextSize(11);
		label.setMaxWidth(ScreenUtil.dpToPx(78));
		label.setText(resources.getString(labelId));
		label.setTextColor((Integer)theme.getAttribute("appicon_text_color").value);
		icon.setId(resId);
		icon.setOnClickListener(this);
		return icon;
	}
	
	/**
	 * Icons are cached under "package/class", for example "a.b/a.b.Wall". A null bitmap from the
	 * wallpaper drawable is not stored, so the next call tries again. No view id is set; clicks on
	 * these icons are told apart by their WallpaperInfo tag.
	 */
	private IconView createWallpaperIcon(WallpaperInfo wallpaper) {
		IconView icon = (IconView) inflater.inflate(R.layout.model_icon, null);
		icon.setSelectable(false);
		GLModel3DView view = (GLModel3DView) icon.getChildAt(0);
		view.setModelType(1);
		view.setTouchable(false);
		String cacheKey = wallpaper.packageName + "/" + wallpaper.className;
		Bitmap bitmap = LauncherApplication.getIconCache().getBitmap(cacheKey);
		if (bitmap == null) {
			bitmap = BitmapUtils.drawableToBitmap(wallpaper.drawable, mContext);
			if (bitmap != null) {
				LauncherApplication.getIconCache().putBitmap(cacheKey, bitmap);
			}
		}
		view.setIcon(cacheKey, bitmap);
		GLTextViewWrapper label = (GLTextViewWrapper) icon.getChildAt(1);
		label.setSingleLine();
    	label.setTextSize(11);
		label.setMaxWidth(ScreenUtil.dpToPx(78));
		label.setText(wallpaper.label);
		label.setTextColor((Integer)theme.getAttribute("appicon_text_color").value);
		icon.setTag(wallpaper);
		icon.setOnClickListener(this);
		return icon;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.isVisible()) {
				child.layout(l, t, r, b);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return animating ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(GLView view) {
		
		if (!animating && !EditState.active && !handleMixTheme()) {
			if (LauncherApplication.getSettingsManager().getScreenSettings().isScreenLocked() && ((appsLayout != null && appsLayout.isVisible()) || (nextWidgetLayout != null && nextWidgetLayout.isVisible()))) {
				 performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
                 ToastHelper.show(R.string.screen_locked);
			} else {
				clickedId = view.getId();
				boolean needDelay = false;
				// Add-app and add-shortcut act right away and set needDelay. Every other item
				// waits for the model click callback and is run later by handleClickAction.
				switch (clickedId) {
				case R.drawable.dock_add_app:
					if(LauncherApplication.getLauncherHost().getScreenEditHandler() != null) {
					    ActionParams params = ActionParams.obtain();
					    int[] location = new int[2];
					    view.getLocationInWindow(location);
					    // Turns the icon's window position into its centre, shifted by the parent
					    // dock layout's offset. For example, position (100, 500), size 80x90 and
					    // offset 20 gives (140, 565).
					    location[1] = location[1] + ((DockLinearLayout)view.getGLParent()).getOffset() + view.getHeight() / 2;
					    location[0] = location[0]  + view.getWidth() / 2;
					    params.setLocation(location); 
					    params.setType(0);
					    LauncherApplication.getLauncherHost().getScreenEditHandler().handleAction(null, 5, 1004, params);
					}
                    needDelay = true;
					break;
				case R.drawable.dock_add_next_shortcut:
					if(LauncherApplication.getLauncherHost().getScreenEditHandler() != null) {
					    ActionParams params = ActionParams.obtain();
					    int[] location = new int[2];
					    view.getLocationInWindow(location);
					    location[1] = location[1] + ((DockLinearLayout)view.getGLParent()).getOffset() + view.getHeight() / 2;
					    location[0] = location[0]  + view.getWidth() / 2;
					    params.setLocation(location); 
					    params.setType(2);
					    LauncherApplication.getLauncherHost().getScreenEditHandler().handleAction(null, 5, 1004, params);
					}
                    needDelay = true;
					break;
				}
				GLModel3DView model = (GLModel3DView) view.findViewById(R.id.model);
				if (model != null) {
					// other items are handled once the model click callback arrives
					if(needDelay) {
						model.setOnModelClickListener(null);
					} else {
						EditState.active = true;
						model.setOnModelClickListener(this);
					}
					clickedView = view;
				}
			}
		}
	}
	
    /**
     * While the theme mix manager is attached, a click only opens the dock entry of the mix panel,
     * and the true return makes onClick skip its own handling.
     */
    private boolean handleMixTheme() {
        ThemeMixManager manager = ThemeMixManager.getInstance();
        boolean isMixing = manager.isAttached();
        if (isMixing) {
            manager.show(mContext, ThemeMixItem.dock);
        }
        return isMixing;
    }
	
    /**
     * Replaces any earlier detail page with a new one for this widget. Returns false and changes
     * nothing when wi or wi.providerInfo is null. pendingTab = 1 makes the next showPage(-1) return to the
     * widget page.
     */
    public boolean showWidgetDetail(WidgetInfo wi) {
	    if (wi != null && wi.providerInfo != null) {
    		if (widgetDetailLayout != null) {
    	        removeView(widgetDetailLayout);
    	        widgetDetailLayout.cleanup();
    	    }
    	    widgetDetailLayout = new WidgetDetailLayout(mContext);
    	    widgetDetailLayout.setType(4);
    	    addView(widgetDetailLayout);
    	    pages.put(4, widgetDetailLayout);
    	    widgetDetailLayout.setWidgetInfo(wi);
    	    widgetDetailLayout.setVisibility(View.GONE);
            
    	    pendingTab = 1;
            showPage(4, true);
    	    if (listener != null) {
    	    	// Recording the state lets the next showPage call reset it to -1, marking that the
    	    	// detail title is no longer shown.
    	    	pendingAction = 10;
    	    	listener.setState(10, wi.providerInfo.label);
    	    }
    	    return true;
    	} else {
    		return false;
    	}
	}
	
	/**
	 * Always throws away the earlier page and rebuilds it from the repository's current list,
	 * skipping wallpapers for which createIcon returns null. The page stays hidden until the hide
	 * animation ends. pendingTab 2 makes showPage(-1) return to the wallpaper page.
	 */
	private void showGoWallpaper() {
        if (goWallpaperLayout != null) {
	        removeView(goWallpaperLayout);
	        goWallpaperLayout.cleanup();
	        goWallpaperLayout = null;
	    }
        if (goWallpaperLayout == null) {
        	goWallpaperLayout = new ShowGoWallpaperLayout(mContext);
        	goWallpaperLayout.setType(4);
            addView(goWallpaperLayout);
            pages.put(5, goWallpaperLayout);
            ArrayList<GoWallpaperInfo> wallpapers = LauncherApplication.getWallpaperRepository().getGoWallpapers();
            for (GoWallpaperInfo wallpaper : wallpapers) {
        		IconView icon = goWallpaperLayout.createIcon(wallpaper);
        		if (icon != null) {
        			goWallpaperLayout.addView(icon);
        		}
        	}
        	goWallpaperLayout.setVisibility(View.GONE);
        }
        pendingTab = 2;
        showPage(5, true);
	}
	
	/**
	 * Merges a copy of the local live wallpapers with any list loadLiveWallpapers returns. When
	 * both are empty, nothing changes and any earlier page is kept. With init, the new page is
	 * hidden and then revealed through the animated switch. Without init, it simply becomes
	 * currentView with no animation or visibility change.
	 */
	public void showLiveWallpapers(boolean init, ArrayList molChangedPackages) {
		WallpaperRepository wallpaperManager = LauncherApplication.getWallpaperRepository();
		ArrayList local = wallpaperManager.getLiveWallpapers();
    	ArrayList wallpapers = new ArrayList(local);
		ArrayList online = wallpaperManager.loadLiveWallpapers(init, molChangedPackages);
    	if (online != null) {
    		wallpapers.addAll(online);
    	}
    	if (wallpapers.size() != 0) {
    		if (liveWallpaperLayout != null) {
        		removeView(liveWallpaperLayout);
        		liveWallpaperLayout.cleanup();
        		liveWallpaperLayout = null;
        	}
    		liveWallpaperLayout = new LiveWallPaperLayout(mContext);
    		liveWallpaperLayout.setType(4);
    		addView(liveWallpaperLayout);
    		pages.put(6, liveWallpaperLayout);
    		liveWallpaperLayout.setWallpapers(wallpapers);
    		// Clearing the caller's list marks those changed packages as consumed once the page
    		// shows them.
    		if (molChangedPackages != null) {
    			molChangedPackages.clear();
    		}
    		if (init) {
    			liveWallpaperLayout.setVisibility(View.GONE);
    			pendingTab = 2;
    			showPage(6, true);
    		} else {
    			currentView = liveWallpaperLayout;
    		}
    	}
	}

	/**
	 * Rebuilds the icon edit page on every call and registers it under key 8. All three buttons
	 * share one IconEditClickListener. onAnimationEnd reports entering this page to the listener
	 * through onEditModeChanged(true).
	 */
	public void showIconEdit() {
		if (iconEditLayout != null) {

			removeView(iconEditLayout);
			iconEditLayout = null;
		}
		iconEditLayout= (GLLinearLayout) inflater.inflate(R.layout.icon_edit, null);
		addView(iconEditLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pages.put(8, iconEditLayout);
		iconEditLayout.setVisibility(View.GONE);
		IconEditClickListener listener= new IconEditClickListener(this);
		GLModel3DView reset = (GLModel3DView) iconEditLayout.findViewById(R.id.icon_reset);
		reset.setModelType(1);
		reset.setBackgroundDrawable(getResources().getDrawable(R.drawable.dock_icon_reset));
		reset.setOnClickListener(listener);
		GLModel3DView ok=(GLModel3DView) iconEditLayout.findViewById(R.id.icon_ok);
		ok.setModelType(1);
		ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.dock_icon_ok));
		ok.setOnClickListener(listener);
		GLModel3DView cancel=(GLModel3DView) iconEditLayout.findViewById(R.id.icon_cancel);
		cancel.setModelType(1);
		cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.dock_icon_cancel));
		cancel.setOnClickListener(listener);
		pendingTab = 3;
		showPage(8, true);
	}
	
	/**
	 * Stores a state value that getState returns. Nothing else here reads it.
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	public int getState() {
		return state;
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Limits drawing to the layer's area while a page slides, so a page moving past the bottom
		// edge is not drawn outside it.
		if (animating) {
			canvas.clipRect(getLeft(), getTop(), getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == hideAnimation) {
			currentView.setVisibility(View.GONE);
			if (refreshPending) {
				final GLViewGroup refreshedLayout = currentView;
				refreshPending = false;
				post(new PageRefreshTask(this, refreshedLayout));
			}
			GLView newLayout = (GLView) pages.get(currentTab);
			if (newLayout != null) {
				newLayout.setVisibility(View.VISIBLE);
				newLayout.startAnimation(showAnimation);
				if (listener != null) {
					if (iconEditLayout == newLayout) {
						listener.onEditModeChanged(true);
					} else if (iconEditLayout == currentView) {
						listener.onEditModeChanged(false);
					}
				}
				currentView = (GLViewGroup) newLayout;
			}
		} else {
			animating = false;
			// The pending state task is posted only once the slide-up has finished, so it runs
			// after the page is settled.
			if (pendingPost) {
				post(new PendingStateTask(this));
				pendingPost = false;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	/**
	 * Sends a theme action (code 6006, type 1, title as extra) centred on the last clicked icon.
	 * It is reached through message 6001, so clickedView must already hold an icon inside a
	 * DockLinearLayout.
	 */
	private void sendThemeClick(String title) {
		GLView icon = clickedView;
		if(LauncherApplication.getLauncherHost().getScreenEditHandler() != null) {
		    ActionParams params = ActionParams.obtain();
		    int[] location = new int[2];
		    icon.getLocationInWindow(location);
		    location[1] = location[1] + ((DockLinearLayout)icon.getGLParent()).getOffset() + icon.getHeight() / 2;
		    location[0] = location[0]  + icon.getWidth() / 2;
		    params.setLocation(location); 
		    params.setType(1);
		    params.setExtra(title);
		    LauncherApplication.getLauncherHost().getScreenEditHandler().handleAction(null, 5, 6006, params);
		}
	}
	
	@Override
	public void onRefreshRequest() {
		post(new ClickActionTask(this));
	}
	
	/**
	 * Runs the deferred click. It first sends message 4009, then acts on clickedId, and for ids
	 * with no case it falls back to the clicked view's tag. It always clears EditState.active,
	 * which lets onClick accept new clicks again.
	 */
	final void handleClickAction() {
		LauncherApplication.sendMessage(3, null, 4009, 0, new Object[] { (Object) null });
		 boolean handled = false;
		 GLView icon = clickedView;
		 switch (clickedId) {
		    case R.drawable.dock_add_app:
		    	if(LauncherApplication.getLauncherHost().getScreenEditHandler() != null) {
		            ActionParams params = ActionParams.obtain();
		            int[] location = new int[2];
		            icon.getLocationInWindow(location);
		            location[1] = location[1] + ((DockLinearLayout)icon.getGLParent()).getOffset() + icon.getHeight() / 2;
		            location[0] = location[0]  + icon.getWidth() / 2;
		            params.setLocation(location); 
		            params.setType(0);
		            LauncherApplication.getLauncherHost().getScreenEditHandler().handleAction(null, 5, 1004, params);
		        }
		        handled = true;
		        break;
		    case R.drawable.dock_add_folder:
		        String title = getResources().getString(R.string.folder_name);
		        MainController.getInstance().sendEvent(title.toString(), 23, 6001, 0L, 1);
		        handled = true;
		        break;
		    case R.drawable.dock_add_next_shortcut:
		    	if(LauncherApplication.getLauncherHost().getScreenEditHandler() != null) {
		            ActionParams params = ActionParams.obtain();
		            int[] location = new int[2];
		            icon.getLocationInWindow(location);
		            location[1] = location[1] + ((DockLinearLayout)icon.getGLParent()).getOffset() + icon.getHeight() / 2;
		            location[0] = location[0]  + icon.getWidth() / 2;
		            params.setLocation(location); 
		            params.setType(2);
		            LauncherApplication.getLauncherHost().getScreenEditHandler().handleAction(null, 5, 1004, params);
		        }
		        handled = true;
		        break;
		   // On API 16 and above, the widget picker in mode 1 opens only if some activity answers
		   // the APPWIDGET_BIND intent. Otherwise the layer shows a loading toast and sends
		   // message 2003 instead.
		   case R.drawable.dock_add_sys_widget:
		    	boolean abroad = false;
		        if (DeviceInfo.getSdkVersionInt() >= 16) {
		            Intent intent = new Intent("android.appwidget.action.APPWIDGET_BIND");
		            intent.addCategory("android.intent.category.DEFAULT");
		            List<ResolveInfo> queryIntentActivities = mContext.getPackageManager().queryIntentActivities(intent, 0x10000);
		            if (null != queryIntentActivities && queryIntentActivities.size() > 0) {
		            	abroad = true;
		            }
		        }
		        if (abroad) {
		            MainController.getInstance().openWidgetPicker(1);
		        } else {
		        	ToastHelper.show(R.string.tips_widget_loading);
		            LauncherApplication.sendMessage(0, this, 2003, 0, new Object[] { (Object) null });
		        }
		        handled = true;
		        break;
		    case R.drawable.dock_add_shortcut:
		    	ToastHelper.show(R.string.tips_widget_loading);
		    	LauncherApplication.sendMessage(0, this, 2002, 0, new Object[] { (Object) null });
		    	handled = true;
		    	break;
		    case R.drawable.dock_add_next_widget:
				MainController.getInstance().openWidgetPicker(0);
		        handled = true;
		        break;
		    case R.drawable.dock_add_localtheme:
		    	Intent intent = new Intent(mContext, ThemeManageActivity.class);
		    	intent.putExtra("android.intent.extra.entey.ID", 2);
		    	mContext.startActivity(intent);
		    	// The FIRST_THEME_ICON_LIGHT flag is removed once it is found, so message 1141 is
		    	// sent at most once per stored flag.
		    	PreferenceHelper p = PreferenceHelper.getInstance(getContext());
		    	if(p.getBoolean("FIRST_THEME_ICON_LIGHT")) {
		    		p.remove("FIRST_THEME_ICON_LIGHT");
		    		LauncherApplication.sendMessage(1, this, 1141, 0, new Object[] { (Object) null });
		    	}
                handled = true;
		        break;
		    case R.drawable.dock_icon_edit:
                // The icon edit feature is not opened directly; LiteFlags.request decides, and
                // LiteCallback receives its answer.
                LiteCallback callback = new LiteCallback(this);
                LiteFlags.request(mContext, callback, 3, "icon_edit");
                handled = true;
                break;
		    // The bundled placeholder for the screen-lock item picks its route by uid value: a
		    // direct download for supported values, the store page for 201, and otherwise a
		    // browser store link in the lite build or a store download URL.
		    case R.drawable.golock:
		    	int channel = DeviceInfo.getUidAsInt(mContext);
		    	if (DeviceInfo.isInSupportedList(channel)) {
		    		AppUtils.startAppDownload(mContext, "com.evrotia.goscreenlock", "http://files.example/soft/golocker/GOLocker1.apk", getResources().getString(R.string.dock_edit_golock));
		    	} else if (channel == 201) {
		    		AppUtils.gotoMarketDetail(mContext, "com.evrotia.goscreenlock");
		    	} else {
	            	if (LiteFlags.isLite) {
	            		AppUtils.gotoBrowser(mContext, "market://details?id=com.evrotia.goscreenlock&referrer=utm_source%3DNextLauncherTrial%26utm_medium%3Dbanner%26utm_campaign%3DNextLauncherTrial");
	            	} else {
	            		AppUtils.startAppDownload(mContext, MarketUrls.getMarketUrl("com.evrotia.goscreenlock"));
	            	}
	            }
		        handled = true;
		        break;
		    }
		
		EditState.active = false;
		if (!handled) {
			Object tag = icon.getTag();
			// Wallpapers from this launcher's own package open an internal page: the live list
			// when the class name matches, otherwise the go wallpaper list. The listener also gets
			// state 11 with the label. Wallpapers from other packages are started with
			// ACTION_SET_WALLPAPER on their component, and a toast is shown if that start fails.
			if (tag != null && tag instanceof WallpaperInfo) {
				WallpaperInfo wallpaper = (WallpaperInfo) tag;
				if ("com.elrilia.nextlauncher".equals(wallpaper.packageName)) {
					if ("com.elrilia.nextlauncher.wallpaper".equals(wallpaper.className)) {
						showLiveWallpapers(true, null);
					} else {
						showGoWallpaper();
					}
					if (listener != null) {
						String title = wallpaper.label.toString();
						pendingAction = 11;
						listener.setState(11, title);
					}
				} else {
					Intent it = new Intent();
					it.setComponent(new ComponentName(wallpaper.packageName,
							wallpaper.className));
					it.setAction(Intent.ACTION_SET_WALLPAPER);
					try {
						mContext.startActivity(it);
					} catch (Exception e) {
						Toast.makeText(mContext, R.string.activity_not_found,
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (tag instanceof Intent) {
				Intent it = (Intent) tag;
				// A launch intent for the installed screen-lock package opens the theme manager at
				// entry 3 instead of launching the app. Any other intent is launched with a task
				// reset and a toast on failure.
				if (it.getComponent() != null && "com.evrotia.goscreenlock".equals(it.getComponent().getPackageName())) {
					Intent intent = new Intent(mContext, ThemeManageActivity.class);
					intent.putExtra("android.intent.extra.entey.ID", 3);
					mContext.startActivity(intent);
				} else {
					it.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					try {
						mContext.startActivity(it);
					} catch (Exception e) {
						Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		} 
	}

	public boolean isAnimating() {
		return animating;
	}
	
	/**
	 * Builds the widget (1), wallpaper (2) or theme (3) page the first time it is asked for,
	 * hidden and sized like the apps page. Other keys and pages already built are left untouched;
	 * the detail pages are created by their own show methods.
	 */
	private void ensurePage(int tab) {
		ViewGroup.LayoutParams params = appsLayout.getLayoutParams();
		if (tab == 1 && nextWidgetLayout == null) {
			nextWidgetLayout = new NextWidgetLayout(mContext, this);
			nextWidgetLayout.setType(4);
			addView(nextWidgetLayout, params);
			nextWidgetLayout.setVisibility(View.GONE);
			pages.put(1, nextWidgetLayout);
			addWidgetItems();
		} else if (tab == 2 && wallpaperLayout == null) {
			wallpaperLayout = new DockLinearLayout(mContext);
			((DockLinearLayout)wallpaperLayout).setType(4);
			addView(wallpaperLayout, params);
			wallpaperLayout.setVisibility(View.GONE);
			pages.put(2, wallpaperLayout);
			addWallpaperItems();
		} else if (tab == 3 && themeLayout == null) {
			themeLayout = new DockLinearLayout(mContext);
			themeLayout.setType(4);
			addView(themeLayout, params);
			themeLayout.setVisibility(View.GONE);
			pages.put(3, themeLayout);
			addThemeItems();
		}
	}
	
	/**
	 * The page hidden by the next hide animation gets a posted PageRefreshTask; the flag then
	 * resets.
	 */
	public void markRefresh() {
		refreshPending = true;
	}
	
	/**
	 * On the live page, each icon whose package is in the update list gets fresh info from the
	 * repository and a bitmap rebuilt from its drawable, which overwrites the cache entry. The
	 * model is then refreshed. The list is copied so packages can be ticked off without touching
	 * the caller's list. Packages still left have no icon yet and get new ones appended. On the
	 * regular wallpaper page, each id only appends a new icon.
	 */
	public void updateWallpapers(ArrayList true_ids, ArrayList molUpdatedPackages) {
		WallpaperRepository wallpaperManager = LauncherApplication.getWallpaperRepository();
        if (molUpdatedPackages != null &&  molUpdatedPackages.size() > 0 && liveWallpaperLayout != null) {
        	int count = liveWallpaperLayout.getChildCount();
        	ArrayList toBeUpdated = new ArrayList(molUpdatedPackages);
        	for (int i = 0; i < count; i++) {
        		GLView v = liveWallpaperLayout.getChildAt(i);
        		LiveWallpaperInfo wallpaper = (LiveWallpaperInfo) v.getTag();
        		if (toBeUpdated.contains(wallpaper.packageName)) {
        			wallpaper = wallpaperManager.getLiveWallpaper(wallpaper.packageName);
        			v.setTag(wallpaper);
        			
        			String cacheKey = wallpaper.packageName + "/" + wallpaper.className;
        			IconCache cache = LauncherApplication.getIconCache();
        			boolean cached = false;
        			Bitmap bitmap = null;
        			if (!cached) {
        				bitmap = BitmapUtils.drawableToBitmap(wallpaper.drawable, mContext);
        				cache.putBitmap(cacheKey, bitmap);
        			}
        			GLViewGroup iconLayout = (GLViewGroup) v;
        			GLModel3DView view = (GLModel3DView) iconLayout.getChildAt(0);
        			view.updateIcon(cacheKey, bitmap);
        			view.refresh();
        			toBeUpdated.remove(wallpaper.packageName);
        		}
        	}
        	Iterator it = toBeUpdated .iterator();
        	while (it.hasNext()) {
        		String pn = (String) it.next();
        		LiveWallpaperInfo wallpaper = wallpaperManager.getLiveWallpaper(pn);
        		liveWallpaperLayout.addView(liveWallpaperLayout.createIcon(wallpaper));
        	}
        }
		if (true_ids != null && true_ids.size() >0) {
			if (wallpaperLayout != null) {
				Iterator it = true_ids.iterator();
				while (it.hasNext()) {
					String pn = (String) it.next();
					WallpaperInfo wallpaper = wallpaperManager.getWallpaperInfo(pn);
					wallpaperLayout.addView(createWallpaperIcon(wallpaper));
				}
			}
		}
	}

	public void removeWallpapers(ArrayList true_ids, ArrayList molRemovedPackages) {
		// Live wallpapers of removed packages stay listed but are marked not downloaded. Their
		// drawable is turned to greyscale with a saturation-0 colour matrix, recached under
		// "package/class" and given the not-downloaded cover overlay.
		if (molRemovedPackages != null && molRemovedPackages.size() > 0 && liveWallpaperLayout != null) {
			int count = liveWallpaperLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				GLView v = liveWallpaperLayout.getChildAt(i);
				LiveWallpaperInfo wallpaper = (LiveWallpaperInfo) v.getTag();
				if (molRemovedPackages.contains(wallpaper.packageName)) {
					wallpaper.downloaded = false;
					String cacheKey = wallpaper.packageName +"/" + wallpaper.className;
					IconCache cache = LauncherApplication.getIconCache();
					boolean cached = false;
					Bitmap bitmap = null;
					if (!cached) {
						Drawable drawable = wallpaper.drawable;
						if (!wallpaper.downloaded) {
							// grey out wallpapers that are no longer installed
							ColorMatrix matrix = new ColorMatrix();
							matrix.setSaturation(0);  
							ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
							drawable.setColorFilter(colorFilter);
						}
						bitmap = BitmapUtils.drawableToBitmap(drawable, mContext);
						cache.putBitmap(cacheKey, bitmap);
					}
					GLViewGroup iconLayout = (GLViewGroup)v;
					GLModel3DView view = (GLModel3DView) iconLayout.getChildAt(0);
					view.updateIcon(cacheKey, bitmap);
					if (!wallpaper.downloaded) {
						Drawable widgetCover = getResources().getDrawable(R.drawable.widget_undown_cover);
                        view.setCover(widgetCover);
					}
				}
			}
		}
		// Removing a child shifts the later ones left, so i and count are both decremented to
		// re-check the same index. For example, with A, B, C and B removed at i = 1, the loop
		// returns to index 1, which now holds C, with count 2.
		if (true_ids != null && true_ids.size() > 0 && wallpaperLayout != null) {
			int count = wallpaperLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				GLView v = wallpaperLayout.getChildAt(i);
				WallpaperInfo info = (WallpaperInfo) v.getTag();
				if (true_ids.contains(info.packageName)) {
					wallpaperLayout.removeView(v);
					i--;
					count--;
				}
			}
		}
	}
	
	/**
	 * Refreshes the whole widget picker (layer 35) when it exists.
	 */
	public void refreshWidgetPickerOnAdd(ArrayList newPackages) {
		WidgetPickLayer widgetPickLayer = (WidgetPickLayer)MainController.getInstance().getLayer(35);
		if (widgetPickLayer != null) {
			widgetPickLayer.refresh();
		}
	}
	
	/**
	 * Same whole-picker refresh as on add, used when widget packages are removed.
	 */
	public void refreshWidgetPickerOnRemove(ArrayList removedPackages) {
		WidgetPickLayer widgetPickLayer = (WidgetPickLayer) MainController.getInstance().getLayer(35);
		if (widgetPickLayer != null){
			widgetPickLayer.refresh();
		}
	}
	
	/**
	 * Does nothing until the go wallpaper page exists. Otherwise it cleans up every icon, empties
	 * the page without requesting a layout, and refills it from the repository, skipping null
	 * icons.
	 */
	public void refreshGoWallpapers(ArrayList new_ids) {
		if (goWallpaperLayout != null) {
			int childCount = goWallpaperLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				GLView child = goWallpaperLayout.getChildAt(i);
				child.cleanup();
			}
			goWallpaperLayout.removeAllViewsInLayout();
			ArrayList<GoWallpaperInfo> wallpapers = LauncherApplication.getWallpaperRepository().getGoWallpapers();
	        for (GoWallpaperInfo wallpaper : wallpapers) {
	    		IconView icon = goWallpaperLayout.createIcon(wallpaper);
	    		if (icon != null) {
	    			goWallpaperLayout.addView(icon);
	    		}
	    	}
		}
	}

	@Override
	public boolean handleMessage(Object sender, int id, int taskId, Object... infos) {
		int msgId = id;
		boolean needLock = false;
		switch (msgId) {
		case 2014:
			post(new WidgetUpdateTask(this));
			break;
		case 2015:
			ArrayList bought = (ArrayList) infos[0];
			post(new WallpaperUpdateTask(this, bought));
			break;
		case 6001:
			sendThemeClick(infos != null && infos[0] != null ? infos[0].toString() : null);
			break;
		}
		return needLock;
	}
	
	/**
	 * Only acts when the theme page already exists. The page is rebuilt through ensurePage, which
	 * adds it hidden, so it is made visible again and set as currentView when tab 3 is showing.
	 */
	final void recreateThemeLayout() {
		if (themeLayout != null) {
	        removeView(themeLayout);
	        themeLayout.cleanup();
	        themeLayout = null;
	        ensurePage(3);
	        if (currentTab == 3) {
	        	themeLayout.setVisibility(View.VISIBLE);
	        	currentView = themeLayout;
	        }
	    }
	}

	@Override
	public long getLayerId() {
		return 23L;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LauncherApplication.unregisterHandler(this);
	}
	
	/**
	 * Refreshes the theme field from the theme manager, reloads the theme list page if it exists,
	 * and then reskins each page group with the theme that was passed in.
	 */
	public void applyTheme(ThemeInfo theme) {
		this.theme = ThemeManager.getInstance().holder.theme;
		if (nextThemeLayout != null) {
    		nextThemeLayout.reload();
    	}
		applyThemeToGroup(appsLayout, theme);
		applyThemeToGroup(nextWidgetLayout, theme);
		applyThemeToGroup(wallpaperLayout, theme);
		applyThemeToGroup(themeLayout, theme);
		applyThemeToGroup(nextThemeLayout, theme);
	}
	
	/**
	 * Groups that are null or no longer children of this layer are skipped. For each IconView, the
	 * bitmap is replaced only if the icon has a name in iconNames, and a WallpaperInfo tag also
	 * gets the new drawable. Every IconView's label takes the theme's text colour.
	 */
	private void applyThemeToGroup(GLViewGroup group, ThemeInfo theme) {
		if (group != null && indexOfChild(group) > -1) {
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {	
				GLView view = group.getChildAt(i);
				String iconName = (String) iconNames.get(view);
				if(view instanceof IconView) {
					IconView icon = (IconView) view;
					GLModel3DView model = (GLModel3DView) icon.getChildAt(0);
					if (model != null && iconName != null) {
						model.updateIcon(iconName, theme.getThemeIcon(iconName).getBitmap());
						Object tag = view.getTag();
						if (tag instanceof WallpaperInfo) {
							((WallpaperInfo) tag).drawable = theme.getThemeIcon(iconName).getDrawable();
						}
					}
					GLTextViewWrapper label = (GLTextViewWrapper) icon.getChildAt(1);
					if (label != null) {
						label.setTextColor((Integer)theme.getAttribute("appicon_text_color").value);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the named package's resources, or null when either argument is null or the package
	 * is not found; in that case the stack trace is printed.
	 */
	private Resources loadPackageResources(String packageName, PackageManager pm) {
		Resources res = null;
		if ( packageName != null && pm != null ) {
			try {
				 res = pm.getResourcesForApplication(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
}
