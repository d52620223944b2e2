/*
 * Shows an overlay above the dock for adding items to it. It has a choice page with three icons
 * (apps, shortcuts, next shortcuts) and paged grid pages for apps and for next shortcuts. show()
 * inflates, themes and wires the views, then scales the choice page in. An icon click runs a model
 * animation, and its gather callback switches page by setting mode and state; the end of each
 * scale animation finishes the switch, starts loading items, or, after a hide, posts a cleanup
 * task. The int mode and the AddState value are shared by the click, back, animation and
 * page-change handlers. release() nulls every view reference and removes the layer, so show() must
 * run again before the layer is reused.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.classic.dock.DockSettings;
import com.elrilia.nextlauncher.dock.views.DockListener;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.progressbar.AppProgressBar;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.resources.ShareThemeConfig;
import com.elrilia.nextlauncher.theme.skin.FolderSelectTheme;

import java.util.ArrayList;

public class DockAddIconLayer extends GLFrameLayout implements Animation.AnimationListener, GLView.OnClickListener, GLAdapterView.OnItemClickListener, FolderGatherCallback, DockListener,
		ManagedLayer {

	/**
	 * Root inflated from the add-icon layout. It is the only child show() adds to this layer, and
	 * it is faded in and out as a whole.
	 */
	private GLViewGroup addIconRoot;

	/**
	 * Choice page holding the three add icons and the cancel button; showAnimation scales it in
	 * while mode is 1.
	 */
	private GLView elementsRoot;

	/**
	 * Apps grid page; show() turns on its 2D clip rect, as it does for the next-shortcuts page.
	 */
	private GLView addAppsRoot;

	private GLView nextShortcutsRoot;

	/**
	 * Built by createIconView. onClick and onGatherFinished compare views against these references
	 * to tell which icon was tapped.
	 */
	private IconView appIcon;
	private IconView shortcutIcon;
	private IconView nextShortcutIcon;

	private GLTextViewWrapper cancelButton;
	private GLTextViewWrapper backAppsButton;
	private GLTextViewWrapper exitAppsButton;
	private GLTextViewWrapper backNextShortcutsButton;
	private GLTextViewWrapper exitNextShortcutsButton;

	/**
	 * Paged grids. This layer receives their page changes through DockListener and their item
	 * clicks.
	 */
	DockSliderGridView appGrid;
	DockSliderGridView nextShortcutsGrid;
	LineSliderIndicator appIndicator;
	LineSliderIndicator nextShortcutIndicator;

	GLArrayAdapter appAdapter;
	GLArrayAdapter nextShortcutAdapter;

	AppProgressBar loadProgressBar;

	/**
	 * Item lists for the two grids. A null list means its page has not loaded yet, and that is the
	 * case in which loadData shows the progress bar.
	 */
	ArrayList appList;
	ArrayList nextShortcutList;

	/**
	 * Dock bounds taken in show(). onTouchEvent passes on touches inside them and consumes all
	 * others.
	 */
	private Rect touchBounds;

	private GLLayoutInflater layoutInflater;
	/**
	 * Only showAnimation and hideAnimation have this layer as listener, so their ends drive page
	 * switches and cleanup; the fades run without callbacks.
	 */
	private Animation showAnimation;
	private Animation hideAnimation;

	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	/**
	 * Set while a listened animation runs. While it is set, handleBack reverses the running entry
	 * instead of clicking a button.
	 */
	private boolean animating = false;
	/**
	 * Which page entry is under way. At animation end it is checked together with isCycleFlip to
	 * tell a reversed entry from a completed one.
	 */
	private AddState state = AddState.none;
	/**
	 * Current page: 1 is the choice page, 2 the apps grid, 3 a sent shortcut request, 4 the
	 * next-shortcuts grid.
	 */
	int mode;
	boolean dirty = false;
	/**
	 * Icon clicked last. It is held until onGatherFinished acts on it and clears it.
	 */
	private GLView pendingClickedView = null;

	Handler handler = new ScrollHandler(this);

	public DockAddIconLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimations(context);
	}

	public DockAddIconLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations(context);
	}

	public DockAddIconLayer(Context context) {
		super(context);
		initAnimations(context);
	}

	/**
	 * Every constructor calls this, so the inflater and the animations exist before show(). The
	 * scale animations pivot on the view centre; entry takes 300 ms and exit 200 ms.
	 */
	private void initAnimations(Context context) {
		layoutInflater = GLLayoutInflater.from(context);
		showAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		showAnimation.setDuration(300);
		showAnimation.setAnimationListener(this);

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(300);

		hideAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		hideAnimation.setDuration(200);
		hideAnimation.setAnimationListener(this);

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(200);
	}

	/**
	 * Rebuilds the overlay on every call: older children are removed and the layout is inflated,
	 * themed and wired anew. The choice page then scales in while the root fades in.
	 */
	public void show() {
		removeAllViews();
		addIconRoot = (GLViewGroup) layoutInflater.inflate(R.layout.dock_add_icon, null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// A bottom margin of the dock height keeps the overlay off the dock, so the dock stays
		// reachable below it.
		layoutParams.setMargins(0, 0, 0, (int) DockSettings.getInstance(mContext).dockHeight);
		addView(addIconRoot, layoutParams);

		FolderSelectTheme themeStyle = IconThemeManager.getInstance().sceneController.shareSource.folderSelectApp;

		GLDrawable bgDrawable = themeStyle.getDialogBackground().getGLDrawable();
		// The background's padding is subtracted from the margins, so the drawn edge, not the
		// padded bounds, sits at the dimension. For example, a 20 px margin with 8 px left padding
		// gives a 12 px layout margin.
		Rect padding = new Rect();
		bgDrawable.getPadding(padding);

		int margLeft = getResources().getDimensionPixelSize(R.dimen.folder_select_app_margin_left_right);
		int margRight = getResources().getDimensionPixelSize(R.dimen.folder_select_app_margin_left_right);
		elementsRoot = addIconRoot.findViewById(R.id.add_elements_root);
		// Each page starts invisible. The choice page becomes visible in onAnimationEnd once
		// showAnimation ends.
		elementsRoot.setVisibility(View.INVISIBLE);
		elementsRoot.setBackgroundDrawable(themeStyle.getDialogBackground().getDrawable());
		GLRelativeLayout.LayoutParams llp = (GLRelativeLayout.LayoutParams) elementsRoot.getLayoutParams();
		llp.leftMargin = margLeft - padding.left;
		llp.rightMargin = margRight - padding.right;

		addAppsRoot = addIconRoot.findViewById(R.id.add_apps_root);
		addAppsRoot.setVisibility(View.INVISIBLE);
		addAppsRoot.setClipRect2DEnabled(true);
		addAppsRoot.setBackgroundDrawable(themeStyle.getDialogBackground().getDrawable());
		llp = (GLRelativeLayout.LayoutParams) addAppsRoot.getLayoutParams();
		llp.leftMargin = margLeft - padding.left;
		llp.rightMargin = margRight - padding.right;

		nextShortcutsRoot = addIconRoot.findViewById(R.id.add_next_shortcuts_root);
		nextShortcutsRoot.setVisibility(View.INVISIBLE);
		nextShortcutsRoot.setClipRect2DEnabled(true);
		nextShortcutsRoot.setBackgroundDrawable(themeStyle.getDialogBackground().getDrawable());
		llp = (GLRelativeLayout.LayoutParams) nextShortcutsRoot.getLayoutParams();
		llp.leftMargin = margLeft - padding.left;
		llp.rightMargin = margRight - padding.right;
		
		// One theme colour is applied to all eight divider views of the layout.
		int colorDivide = (Integer) themeStyle.getSelectLineColor().value;
		addIconRoot.findViewById(R.id.dividing_line1).setBackgroundColor(colorDivide);
		addIconRoot.findViewById(R.id.dividing_line2).setBackgroundColor(colorDivide);
		addIconRoot.findViewById(R.id.dividing_line3).setBackgroundColor(colorDivide);
		addIconRoot.findViewById(R.id.dividing_line4).setBackgroundColor(colorDivide);
		addIconRoot.findViewById(R.id.dividing_line5).setBackgroundColor(colorDivide);
		addIconRoot.findViewById(R.id.dividing_line6).setBackgroundColor(colorDivide);
		addIconRoot.findViewById(R.id.dividing_line7).setBackgroundColor(colorDivide);
		addIconRoot.findViewById(R.id.dividing_line8).setBackgroundColor(colorDivide);
		
		// Each icon is created in code and placed into its slot of the add layout.
		GLLinearLayout addLayout = (GLLinearLayout) addIconRoot.findViewById(R.id.add_layout);
		appIcon = createIconView(R.drawable.dock_add_app, "dock_add_app", R.string.dock_edit_app);
		GLRelativeLayout appLayout = (GLRelativeLayout) addLayout.findViewById(R.id.add_apps);
		appLayout.addView(appIcon);
		shortcutIcon = createIconView(R.drawable.dock_add_shortcut, "dock_add_shortcut", R.string.dock_edit_shortcut);
		GLRelativeLayout shortcutLayout = (GLRelativeLayout) addLayout.findViewById(R.id.add_shortcuts);
		shortcutLayout.addView(shortcutIcon);
		nextShortcutIcon = createIconView(R.drawable.dock_add_next_shortcut, "dock_add_next_shortcut", R.string.dock_edit_nextshortcut);
		GLRelativeLayout nextShortcutLayout = (GLRelativeLayout) addLayout.findViewById(R.id.add_next_shortcuts);
		nextShortcutLayout.addView(nextShortcutIcon);

		int colorTitle = (Integer) themeStyle.getFontColor().value;
		GLTextViewWrapper addElementsTitle = (GLTextViewWrapper) addIconRoot.findViewById(R.id.add_elements_title);
		addElementsTitle.setTextColor(colorTitle);
		cancelButton = (GLTextViewWrapper) addIconRoot.findViewById(R.id.cancel_add_elements);
		cancelButton.setOnClickListener(this);
		cancelButton.setDispatchTouchEventEnabled(false);
		cancelButton.setTextColor(colorTitle);
		cancelButton.setBackgroundDrawable(themeStyle.getEnterBackground().getDrawable());
		GLTextViewWrapper addAppsTitle = (GLTextViewWrapper) addIconRoot.findViewById(R.id.add_app_title);
		addAppsTitle.setTextColor(colorTitle);
		backAppsButton = (GLTextViewWrapper) addIconRoot.findViewById(R.id.back_add_apps);
		backAppsButton.setOnClickListener(this);
		backAppsButton.setDispatchTouchEventEnabled(false);
		backAppsButton.setTextColor(colorTitle);
		backAppsButton.setBackgroundDrawable(themeStyle.getEnterBackground().getDrawable());
		exitAppsButton = (GLTextViewWrapper) addIconRoot.findViewById(R.id.exit_add_apps);
		exitAppsButton.setOnClickListener(this);
		exitAppsButton.setDispatchTouchEventEnabled(false);
		exitAppsButton.setTextColor(colorTitle);
		exitAppsButton.setBackgroundDrawable(themeStyle.getEnterBackground().getDrawable());

		GLTextViewWrapper addNextTitle = (GLTextViewWrapper) addIconRoot.findViewById(R.id.add_nextshortcut_title);
		addNextTitle.setTextColor(colorTitle);
		backNextShortcutsButton = (GLTextViewWrapper) addIconRoot.findViewById(R.id.back_add_next_shortcuts);
		backNextShortcutsButton.setOnClickListener(this);
		backNextShortcutsButton.setDispatchTouchEventEnabled(false);
		backNextShortcutsButton.setTextColor(colorTitle);
		backNextShortcutsButton.setBackgroundDrawable(themeStyle.getEnterBackground().getDrawable());
		exitNextShortcutsButton = (GLTextViewWrapper) addIconRoot.findViewById(R.id.exit_add_next_shortcuts);
		exitNextShortcutsButton.setOnClickListener(this);
		exitNextShortcutsButton.setDispatchTouchEventEnabled(false);
		exitNextShortcutsButton.setTextColor(colorTitle);
		exitNextShortcutsButton.setBackgroundDrawable(themeStyle.getEnterBackground().getDrawable());

		appGrid = (DockSliderGridView) addIconRoot.findViewById(R.id.app_grid);
		appGrid.setDockListener(this);
		appGrid.setOnItemClickListener(this);
		// Looked up from this layer, whose tree includes addIconRoot after the addView above.
		appIndicator = (LineSliderIndicator) findViewById(R.id.folder_select_app_indicator);
		appIndicator.setDrawables(themeStyle.getIndicatorLine().getDrawable(), themeStyle.getIndicatorLine2().getDrawable());
		applyGridPadding(appGrid, appIndicator);

		nextShortcutsGrid = (DockSliderGridView) addIconRoot.findViewById(R.id.next_shortcuts_grid);
		nextShortcutsGrid.setDockListener(this);
		nextShortcutsGrid.setOnItemClickListener(this);
		nextShortcutIndicator = (LineSliderIndicator) findViewById(R.id.dock_select_nextshortcut_indicator);
		nextShortcutIndicator.setDrawables(themeStyle.getIndicatorLine().getDrawable(), themeStyle.getIndicatorLine2().getDrawable());
		applyGridPadding(nextShortcutsGrid, nextShortcutIndicator);

		loadProgressBar = (AppProgressBar) findViewById(R.id.folder_load);
		loadProgressBar.setDrawable(themeStyle.getAppProgressBar().getDrawable());

		// The dock layer supplies the bounds that onTouchEvent lets through.
		Dock dock = (Dock) LauncherApplication.getLauncherHost().getLayer(5);
		touchBounds = dock.getDockBounds();

		// Starts on the choice page. The entering state lets handleBack reverse this first
		// scale-in and lets onAnimationEnd recognise it.
		mode = 1;
		addIconRoot.setHasPixelOverlayed(false);
		addIconRoot.startAnimation(fadeInAnimation);
		elementsRoot.startAnimation(showAnimation);
		state = AddState.entering_add_element;
		setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates a model icon whose first child is a 3D model and whose second is its title. The
	 * texture is cached in the icon cache under the drawable id as text, so later calls skip the
	 * theme lookup. The same id becomes the view id, and clicks are sent to onClick.
	 */
	private IconView createIconView(int layoutId, String resName, int textId) {
		ShareThemeConfig config = IconThemeManager.getInstance().sceneController.shareSource;

		IconView holder = (IconView) layoutInflater.inflate(R.layout.model_icon, null);
		holder.setHighlightEnabled(false);
		GLModel3DView model = (GLModel3DView) holder.getChildAt(0);
		model.setAutoRotate(false);
		model.setModelType(1);
		Bitmap image = LauncherApplication.getIconCache().getBitmap(String.valueOf(layoutId));
		if (image == null) {
			image = config.dock.getDrawable(resName).getBitmap();
			LauncherApplication.getIconCache().putBitmap(String.valueOf(layoutId), image);
		}
		model.setTexture(resName, image);

		GLTextViewWrapper title = (GLTextViewWrapper) holder.getChildAt(1);
		title.setSingleLine();
		title.setTextSize(11);
		title.setMaxWidth(ScreenUtil.dpToPx(78));
		title.setText(getResources().getString(textId));
		title.setTextColor(((Integer) config.folderSelectApp.getFontColor().value).intValue());
		
		holder.setId(layoutId);
		holder.setOnClickListener(this);
		return holder;
	}

	/**
	 * Resets only the page value to the choice page. No view or state is touched.
	 */
	public void resetMode() {
		mode = 1;
	}

	/**
	 * Shows the spinning progress bar only when the current grid page has no list yet, then hands
	 * the loading to a LoadItemsThread so it runs off the UI thread.
	 */
	public void loadData(boolean forReuse, ArrayList list) {
		// show the progress bar while the list of the current page has not been loaded yet
		if ((mode == 2 && appList == null) || (mode == 4 && nextShortcutList == null)) {
			loadProgressBar.startSpinning();
			loadProgressBar.setVisibility(View.VISIBLE);
		}

		LoadItemsThread thread = new LoadItemsThread(this);
		thread.start();
	}

	/**
	 * Returns false inside the dock bounds so those touches reach the dock, and true elsewhere.
	 * For bounds (0,1700)-(1080,1920), a touch at y 1800 passes through and one at y 500 is
	 * consumed. Rect.contains excludes the right and bottom edges.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		return !touchBounds.contains(x, y);
	}

	/**
	 * When no animation runs, this clicks the button that leaves the page: cancel in mode 1, back
	 * in modes 2 and 4, nothing in mode 3. During an animation it reverses the entry under way,
	 * which later ends with isCycleFlip true. Back is consumed in every case.
	 */
	@Override
	public boolean handleBack(boolean shortcut) {
		if (!animating) {
			switch (mode) {
			case 1:
				cancelButton.performClick();
				break;
			case 2:
				backAppsButton.performClick();
				break;
			case 4:
				backNextShortcutsButton.performClick();
				break;
			}
		} else {
			if (state == AddState.entering_add_app && addAppsRoot != null) {
				addAppsRoot.backCurrentAnimation();
			} else if (state == AddState.entering_nextshortcut && nextShortcutsRoot != null) {
				nextShortcutsRoot.backCurrentAnimation();
			} else if (state == AddState.entering_add_element && elementsRoot != null && addIconRoot != null) {
				// The root fade and the page scale were started together, so both must be
				// reversible before either is reversed.
				if (elementsRoot.isAnimationBackable() && addIconRoot.isAnimationBackable()) {
					elementsRoot.backCurrentAnimation();
					addIconRoot.backCurrentAnimation();
				}
			}
		}
		return true;
	}

	/**
	 * Cleans up the children, empties the adapters and lists, nulls the view fields, hides this
	 * layer and asks LayerManager to remove its layer. Any click or animation handler used after
	 * this needs show() to rebuild the views first.
	 */
	final void release() {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			if (getChildAt(i) != null) {
				getChildAt(i).cleanup();
			}
		}
		addIconRoot = null;
		elementsRoot = null;
		addAppsRoot = null;
		nextShortcutsRoot = null;
		appIcon = null;
		shortcutIcon = null;
		nextShortcutIcon = null;
		cancelButton = null;
		backAppsButton = null;
		exitAppsButton = null;
		backNextShortcutsButton = null;
		exitNextShortcutsButton = null;
		// Grid cells are cleaned before removeAllViewsInLayout, which drops them without
		// requesting a new layout.
		if (appGrid != null) {
			int childCount = appGrid.getChildCount();
			for (int i = 0; i < childCount; i++) {
				appGrid.getChildAt(i).cleanup();
			}
			appGrid.removeAllViewsInLayout();
			appGrid = null;
		}
		if (appAdapter != null) {
			appAdapter.clear();
			appAdapter = null;
		}
		if (appList != null) {
			appList.clear();
			appList = null;
		}

		if (nextShortcutsGrid != null) {
			int childCount = nextShortcutsGrid.getChildCount();
			for (int i = 0; i < childCount; i++) {
				nextShortcutsGrid.getChildAt(i).cleanup();
			}
			nextShortcutsGrid.removeAllViewsInLayout();
			nextShortcutsGrid = null;
		}
		if (nextShortcutAdapter != null) {
			nextShortcutAdapter.clear();
			nextShortcutAdapter = null;
		}
		if (nextShortcutList != null) {
			nextShortcutList.clear();
			nextShortcutList = null;
		}

		appIndicator = null;
		nextShortcutIndicator = null;
		loadProgressBar = null;
		pendingClickedView = null;
		removeAllViews();
		setVisibility(View.GONE);
		LayerManager.getInstance().removeLayer(33);
	}

	@Override
	public void onClick(GLView v) {
		// Icon clicks only start the model animation and remember the icon. The page switch
		// happens later in onGatherFinished. A second click before then replaces the pending
		// icon.
		if (v == appIcon) {
			GLModel3DView model = (GLModel3DView) appIcon.findViewById(R.id.model);
			model.startAnimation(this);
			pendingClickedView = appIcon;
		} else if (v == shortcutIcon) {
			GLModel3DView model = (GLModel3DView) shortcutIcon.findViewById(R.id.model);
			model.startAnimation(this);
			pendingClickedView = shortcutIcon;
		} else if (v == nextShortcutIcon) {
			GLModel3DView model = (GLModel3DView) nextShortcutIcon.findViewById(R.id.model);
			model.startAnimation(this);
			pendingClickedView = nextShortcutIcon;
		} else if (v == cancelButton) {
			elementsRoot.setVisibility(View.INVISIBLE);
			elementsRoot.startAnimation(hideAnimation);
			addIconRoot.setHasPixelOverlayed(false);
			addIconRoot.startAnimation(fadeOutAnimation);
		} else if (v == exitAppsButton) {
			addAppsRoot.startAnimation(hideAnimation);
			addIconRoot.setHasPixelOverlayed(false);
			addIconRoot.startAnimation(fadeOutAnimation);
		} else if (v == exitNextShortcutsButton) {
			nextShortcutsRoot.startAnimation(hideAnimation);
			addIconRoot.setHasPixelOverlayed(false);
			addIconRoot.startAnimation(fadeOutAnimation);
		} else if (v == backAppsButton || v == backNextShortcutsButton) {
			GLView stopView = null;
			if (v == backAppsButton) {
				mode = 1;
				addAppsRoot.setVisibility(View.INVISIBLE);
				stopView = addAppsRoot;
				// The apps grid scroll is reset so it reopens at its first page.
				appGrid.resetScroll();
			} else if (v == backNextShortcutsButton) {
				mode = 1;
				nextShortcutsRoot.setVisibility(View.INVISIBLE);
				stopView = nextShortcutsRoot;
			}
			Dock dock = (Dock) LauncherApplication.getLauncherHost().getLayer(5);
			if (!dock.isDockFull(false)) {
				elementsRoot.startAnimation(showAnimation);
			} else {
				stopView.startAnimation(hideAnimation);
				addIconRoot.setHasPixelOverlayed(false);
				addIconRoot.startAnimation(fadeOutAnimation);
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	/**
	 * When showAnimation ends, mode selects the page. A cycle flip with the matching state means
	 * handleBack reversed the entry: mode 1 posts ShowElementsTask, and modes 2 and 4 return to
	 * mode 1 and scale the choice page in again. Otherwise the page is made visible, and the grid
	 * pages start loading. When hideAnimation ends, all animations are cleared and the cleanup is
	 * posted.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		if (animation == showAnimation) {
			switch (mode) {
			case 1:
				if (state == AddState.entering_add_element && animation.isCycleFlip()) {
					addIconRoot.clearAnimation();
					elementsRoot.clearAnimation();
					post(new ShowElementsTask(this));
				} else {
					elementsRoot.clearAnimation();
					elementsRoot.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (state == AddState.entering_add_app && animation.isCycleFlip()) {
					mode = 1;
					addAppsRoot.setVisibility(View.INVISIBLE);
					addAppsRoot.clearAnimation();
					elementsRoot.startAnimation(showAnimation);
				} else {
					addAppsRoot.clearAnimation();
					addAppsRoot.setVisibility(View.VISIBLE);
					loadData(true, null);
				}
				// State is reset so a later showAnimation end on this page is not taken as a
				// reversal.
				state = AddState.none;
				break;
			case 4:
				if (state == AddState.entering_nextshortcut && animation.isCycleFlip()) {
					mode = 1;
					nextShortcutsRoot.setVisibility(View.INVISIBLE);
					nextShortcutsRoot.clearAnimation();
					elementsRoot.startAnimation(showAnimation);
				} else {
					nextShortcutsRoot.clearAnimation();
					nextShortcutsRoot.setVisibility(View.VISIBLE);
				}
				state = AddState.none;
				loadData(true, null);
				break;
			}
		} else if (animation == hideAnimation) {
			addIconRoot.clearAnimation();
			elementsRoot.clearAnimation();
			nextShortcutsRoot.clearAnimation();
			addAppsRoot.clearAnimation();
			// Posted rather than run here, so the cleanup happens after this animation callback
			// has returned.
			post(new ClearAfterHideTask(this));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Both grids report here; mode picks which indicator follows the scroll, so only the visible
	 * page's indicator moves.
	 */
	@Override
	public void onPageChanged(int scrollOffset, int rowWidth) {
		if (appIndicator != null && mode == 2) {
			appIndicator.updateIndicator(scrollOffset, rowWidth);
		}
		if (nextShortcutIndicator != null && mode == 4) {
			nextShortcutIndicator.updateIndicator(scrollOffset, rowWidth);
		}
	}

	/**
	 * Each grid cell carries its ItemInfo as its tag. The item goes straight to the dock and the
	 * overlay stays open, so several items can be added in a row.
	 */
	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
		Dock dock = (Dock) LauncherApplication.getLauncherHost().getLayer(5);
		ItemInfo item = (ItemInfo) view.getTag();
		dock.addItem(item, false);
	}

	/**
	 * Pausing tears the overlay down completely; onResume rebuilds nothing.
	 */
	@Override
	public void onPause() {
		release();
	}

	@Override
	public void onResume() {

	}

	/**
	 * Called back by the model animation that onClick started. It does the page switch for the
	 * remembered icon and then clears it, so a callback with no new click does nothing.
	 */
	@Override
	public void onGatherFinished() {
		if (pendingClickedView != null) {
			Dock dock = (Dock) LauncherApplication.getLauncherHost().getLayer(5);
			if (pendingClickedView == appIcon) {
				// if there is empty cell start add app mode, otherwise
				// stay here
				if (!dock.isDockFull(true)) {
					mode = 2;
					elementsRoot.setVisibility(View.INVISIBLE);
					addAppsRoot.startAnimation(showAnimation);
					state = AddState.entering_add_app;
				}
			} else if (pendingClickedView == shortcutIcon) {
				// if there is empty cell request adding a shortcut, otherwise
				// stay here
				if (!dock.isDockFull(true)) {
					mode = 3;
					// The shortcut choice opens no page here. It sets mode 3 and sends message
					// 2002 with this layer as sender and a single null argument.
					LauncherApplication.sendMessage(-1, this, 2002, 0, new Object[] { null });
				}
			} else if (pendingClickedView == nextShortcutIcon) {
				// if there is empty cell start add next shortcut mode, otherwise
				// stay here
				if (!dock.isDockFull(true)) {
					mode = 4;
					state = AddState.entering_nextshortcut;
					elementsRoot.setVisibility(View.INVISIBLE);
					nextShortcutsRoot.startAnimation(showAnimation);
				}
			}
			pendingClickedView = null;
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * Releases whatever forceNow is, and returns false.
	 */
	public boolean onReleaseRequested(boolean forceNow) {
		release();
		return false;
	}
	
	/**
	 * The grid top padding is replaced only when the screen's shorter side exceeds 480 px and it
	 * is not a large screen; for example, 720x1280 gives 720, so it applies. The indicator's
	 * bottom margin is set on every screen, small in landscape and big in portrait, but only when
	 * its params are LinearLayout params.
	 */
	private void applyGridPadding(DockSliderGridView gridView, LineSliderIndicator indicatiorView){
		boolean isLand = LauncherApplication.getSettingsManager().getScreenSettings().isLandscape();
		int minWidth = ScreenUtil.screenWidth < ScreenUtil.screenHeight ? ScreenUtil.screenWidth : ScreenUtil.screenHeight;
		if(minWidth > 480 && !ScreenUtil.isLargeScreen){
			int paddingResId = isLand ? R.dimen.dock_add_icon_grid_view_padding_top_land : R.dimen.dock_add_icon_grid_view_padding_top;
			gridView.setPadding(gridView.getPaddingLeft(), getResources().getDimensionPixelSize(paddingResId), 
					gridView.getPaddingRight(), gridView.getPaddingBottom());
		}
		ViewGroup.LayoutParams lp = indicatiorView.getLayoutParams();
		if(lp != null && lp instanceof LinearLayout.LayoutParams){
			int paddingResId = isLand ? R.dimen.dock_add_icon_indicator_padding_bottom_small : R.dimen.dock_add_icon_indicator_padding_bottom_big;
			int paddingBottom = getResources().getDimensionPixelSize(paddingResId);
			((LinearLayout.LayoutParams)lp).setMargins(((LinearLayout.LayoutParams)lp).leftMargin, 
					((LinearLayout.LayoutParams)lp).topMargin,((LinearLayout.LayoutParams)lp).rightMargin, paddingBottom);
			indicatiorView.setLayoutParams(lp);
		}
		
	}
	
	@Override
	public boolean isShowing() {
		return false;
	}
}
