package com.elrilia.nextlauncher.scene.workspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Ray;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.TaskScheduler;
import com.elrilia.gl.scroller.effect.SwitchableScreenEffector;
import com.elrilia.nextlauncher.BackKeyHandler;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.effects.EffectAction;
import com.elrilia.nextlauncher.effects.EffectHost;
import com.elrilia.nextlauncher.effects.PreviewListener;
import com.elrilia.nextlauncher.iconedit.AppNameStyleManager;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.indicator.SmartIndicator;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.dock.views.TabIconModelView;
import com.elrilia.nextlauncher.scene.dock.views.TabTextModelView;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectController;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectHost;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectSceneView;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuLayer;
import com.elrilia.nextlauncher.scene.preview.PreviewScene;
import com.elrilia.nextlauncher.scene.trash.TrashLayer;
import com.elrilia.nextlauncher.workspace.ChildAnimationHelper;
import com.elrilia.nextlauncher.workspace.ChildLayoutTask;
import com.elrilia.nextlauncher.workspace.CellPositionHelper;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.WorkspaceAnimationTask;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

import java.util.ArrayList;

/**
 * The 3D home screen: one CellLayoutScene per screen, side by side. It binds the stored items
 * into its pages, launches a tapped item, starts the popup menu and the drag of a long-pressed
 * one, and takes the items dropped on it.
 */
public class WorkspaceScene extends GLViewGroup implements SubScreenContainer, GLDragListener, MultiSelectHost,
		EffectHost, TaskScheduler, BackKeyHandler, GLView.OnClickListener, GLView.OnLongClickListener, View.OnClickListener, View.OnLongClickListener {
	/**
	 * Set while the app drawer's tab transition moves the pages.
	 */
	public static boolean tabTransition;
	/**
	 * Whether items on a page may overlap; read by each new page.
	 */
	public static boolean overlapMode = true;

	private LauncherScreen host;
	private MultiSelectController multiSelectController;
	private GLDragView dragView;
	private MultiIndicatorWrapper indicator;
	private TrashLayer trashLayer;
	private SmartIndicator smartIndicator;
	private ScreenScroller screenScroller;
	private final WorkspaceItemBinder binder;
	private final LayoutMetrics layoutMetrics;
	private CellPositionHelper gridManager;
	private final Transformation3D workspaceTransform = new Transformation3D();
	private final ArrayList hiddenViews = new ArrayList();
	private final ChildLayoutTask enterLayoutTask = new ChildLayoutTask(true);
	private final ChildLayoutTask exitLayoutTask = new ChildLayoutTask(false);
	private final WorkspaceAnimationTask rollAnimationTask = new WorkspaceAnimationTask(true);
	private final WorkspaceAnimationTask stopAnimationTask = new WorkspaceAnimationTask(false);
	private IconTextLabel iconTextLabel;
	private int currentScreen;
	private int defaultScreen;
	private int hostIndex = 307;
	private boolean cellTouchEnabled = true;
	private boolean editEnabled = true;
	private boolean iconTitleShown = true;
	private boolean normalMode = true;
	private boolean itemAnimating;

	public WorkspaceScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutMetrics = LayoutMetrics.getInstance(context);
		screenScroller = new ScreenScroller(context, this);
		binder = new WorkspaceItemBinder(this);
	}

	public void setLauncher(LauncherScreen host) {
		this.host = host;
		// the home screen chosen in the preview
		defaultScreen = Math.max(0, LauncherApplication.getSettingsManager().getEffectPrefs().getMainScreen());
		onEffectorChanged();
		LauncherApplication.registerHandler(this);
	}

	public void setMultiSelectController(MultiSelectController controller) {
		multiSelectController = controller;
	}

	public void setDragView(GLDragView dragView) {
		this.dragView = dragView;
	}

	public void setIndicator(MultiIndicatorWrapper indicator) {
		this.indicator = indicator;
	}

	public void setTrashLayer(TrashLayer trashLayer) {
		this.trashLayer = trashLayer;
	}

	public void setSmartIndicator(SmartIndicator indicator) {
		smartIndicator = indicator;
		// The indicator divides by its page count when it is laid out, which comes before the
		// screens bind: until then it shows one page.
		indicator.setPageCount(1);
	}

	// ---------------------------------------------------------------------------------------------
	// screens

	/**
	 * Called before the pages are added: the scroller and the indicator get the page count.
	 */
	public void setScreenCount(int count) {
		screenScroller.setScreenCount(count);
		if (smartIndicator != null) {
			smartIndicator.setPageCount(count);
		}
		if (currentScreen >= count) {
			currentScreen = Math.max(0, count - 1);
		}
	}

	public int getScreenCount() {
		return getChildCount();
	}

	/**
	 * Children that are not screens: none, every child is a page.
	 */
	public int getExtraChildCount() {
		return 0;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public CellLayoutScene getCurrentCellLayout() {
		return (CellLayoutScene) getChildAt(currentScreen);
	}

	public void setCurrentScreen(int screen) {
		if (screen < 0 || screen >= getChildCount()) {
			return;
		}
		currentScreen = screen;
		screenScroller.setCurrentScreen(screen);
		invalidate();
	}

	/**
	 * Scrolls to the screen, animated.
	 */
	public void snapToScreen(int screen) {
		if (screen < 0 || screen >= getChildCount()) {
			return;
		}
		currentScreen = screen;
		screenScroller.gotoScreen(screen, -1, true);
		invalidate();
	}

	/**
	 * The home screen, kept in the screen settings (read back by setLauncher).
	 */
	public void setDefaultScreen(int screen) {
		defaultScreen = screen;
		LauncherApplication.getSettingsManager().getEffectPrefs().setMainScreen(screen, true);
	}

	public int getDefaultScreen() {
		return defaultScreen;
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return screenScroller;
	}

	@Override
	public void setScreenScroller(ScreenScroller scroller) {
		screenScroller = scroller;
	}

	/**
	 * Whether scrolling past the last screen goes round to the first.
	 */
	public void setLooping(boolean loop) {
		ScreenScroller.setCycleMode(this, loop);
	}

	/**
	 * The grid size changed: the metrics are read again and the pages laid out anew.
	 */
	public void onGridChanged() {
		layoutMetrics.reloadLayout(getContext());
		refreshPages();
	}

	public void refreshPages() {
		for (int i = 0; i < getChildCount(); i++) {
			refreshScreen(i);
		}
	}

	@Override
	public void onFlingIntercepted() {
	}

	@Override
	public void onScrollStart() {
		ChildAnimationHelper.animateChild(false, currentScreen, this);
	}

	@Override
	public void onFlingStart() {
	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
		if (indicator != null) {
			indicator.updateFromScroller(screenScroller, true);
		}
		invalidate();
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		currentScreen = newScreen;
	}

	@Override
	public void onScrollFinish(int screen) {
		currentScreen = screen;
		if (smartIndicator != null) {
			smartIndicator.setCurrentPage(screen);
		}
		if (indicator != null) {
			indicator.updateFromScroller(screenScroller, false);
		}
		ChildAnimationHelper.animateChild(true, screen, this);
		invalidate();
		if (!previewing) {
			return;
		}
		if (!previewReturning) {
			previewReturning = true;
			screenScroller.gotoScreen(previewStartScreen, 600, true);
		} else {
			previewing = false;
			previewReturning = false;
			if (pendingEffectAction != null) {
				EffectAction action = pendingEffectAction;
				pendingEffectAction = null;
				action.execute();
			}
		}
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen) {
		GLView page = getChildAt(screen);
		if (page != null) {
			drawChild(canvas, page, getDrawingTime());
		}
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen, int alpha) {
		int oldAlpha = canvas.getAlpha();
		canvas.setAlpha(alpha);
		drawScreen(canvas, screen);
		canvas.setAlpha(oldAlpha);
	}

	public boolean isScrolling() {
		return !screenScroller.isFinished();
	}

	/**
	 * Inserts an empty page at index; a full panel page takes one full-screen widget.
	 */
	public void addScreen(int index, boolean fullPanel) {
		CellLayoutScene page = new CellLayoutScene(getContext(), null);
		page.setReorderMode(fullPanel);
		addView(page, index);
		screenScroller.setScreenCount(getChildCount());
	}

	/**
	 * A page deleted in the preview: the scroller counts one screen less.
	 */
	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
		screenScroller.setScreenCount(getChildCount());
	}

	/**
	 * Rebuilds the views of the page from its items.
	 */
	public void refreshScreen(int screen) {
		CellLayoutScene page = (CellLayoutScene) getChildAt(screen);
		if (page != null) {
			page.requestLayout();
			page.invalidate();
		}
	}

	// ---------------------------------------------------------------------------------------------
	// items

	/**
	 * Binds an item into the page at item.index: shortcuts and folders get their views here (a
	 * folder with the apps it holds, stored already); widgets are bound by their managers.
	 */
	public void addItem(ItemInfo item, boolean visible, Animation anim, boolean checkWidth) {
		if (item instanceof UserFolderInfo) {
			binder.addFolder(item, visible, anim, checkWidth);
		} else if (item instanceof ShortcutInfo) {
			binder.addIcon(item, visible, anim, checkWidth);
		}
	}

	/**
	 * Places the item at the cell of the screen and binds it there.
	 */
	public void addItem(int cellX, int cellY, int spanX, int spanY, ItemInfo item, int screen, boolean visible,
			Animation anim) {
		item.cellX = cellX;
		item.cellY = cellY;
		if (spanX > 0) {
			item.spanX = spanX;
		}
		if (spanY > 0) {
			item.spanY = spanY;
		}
		item.index = screen;
		LayoutMetrics.layoutItemAtCell(item, layoutMetrics);
		addItem(item, visible, anim, true);
	}

	public void addIcon(ItemInfo item, boolean visible, Animation anim, boolean checkWidth) {
		binder.addIcon(item, visible, anim, checkWidth);
	}

	/**
	 * An app picked from the dock's add grid: a copy of it goes to the first free cell, stored.
	 */
	public void addShortcut(ShortcutInfo info, int container) {
		ShortcutInfo shortcut = new ShortcutInfo(info);
		shortcut.id = -1;
		addShortcutFromIntent(shortcut, true);
	}

	/**
	 * A shortcut from an install or create-shortcut intent: it goes to the first free cell of the
	 * current screen, then of the other screens in turn, is stored with its cell and bound.
	 *
	 * @return false when no screen has a free cell
	 */
	public boolean addShortcutFromIntent(ShortcutInfo info, boolean animate) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int screen = (currentScreen + i) % count;
			int[] cell = findVacantCell(screen, 1, 1);
			if (cell[0] != -1) {
				info.spanX = 1;
				info.spanY = 1;
				com.elrilia.framework.LauncherApplication.getDataManager().getWorkspaceStore()
						.addItemToScreen(info, screen, cell[0], cell[1]);
				addItem(cell[0], cell[1], 1, 1, info, screen, true, null);
				return true;
			}
		}
		return false;
	}

	public void addFolder(int cellX, int cellY, UserFolderInfo info, int container) {
		// Stored first: the new folder's view stores its apps under the folder's id.
		com.elrilia.framework.LauncherApplication.getDataManager().getWorkspaceStore()
				.addItemToScreen(info, currentScreen, cellX, cellY);
		info.index = currentScreen;
		LayoutMetrics.layoutItemAtCell(info, layoutMetrics);
		binder.addUserFolder(info, true, null);
	}

	/**
	 * Adds the items to the screen, each on the next free cell.
	 */
	public void addItems(ArrayList items, int screen) {
		for (int i = 0; i < items.size(); i++) {
			ItemInfo item = (ItemInfo) items.get(i);
			item.index = screen;
			addItem(item, true, null, true);
		}
	}

	/**
	 * Puts a widget view into the page of its item.
	 */
	public void addInScreen(GLView view, LauncherAppWidgetInfo info, Animation anim, int index) {
		binder.addAppWidget(view, info, anim, index);
	}

	/**
	 * Wraps a system widget's view and puts it into the page of its item.
	 */
	public void addWidgetView(View view, LauncherAppWidgetInfo info, Runnable onError, Animation anim) {
		binder.addWidgetView(view, info, onError, anim);
	}

	/**
	 * Puts newView where another view of the page was, with that view's params.
	 */
	public void addInScreen(GLView newView, CellLayoutScene page, int index, CellLayoutScene.LayoutParams lp) {
		page.addView(newView, index, lp);
		newView.setOnClickListener(this);
		newView.setOnLongClickListener(this);
	}

	public void addInScreenAnimated(GLView newView, CellLayoutScene page, int index, CellLayoutScene.LayoutParams lp,
			Animation animation) {
		addInScreen(newView, page, index, lp);
		if (animation != null) {
			newView.startAnimation(animation);
		}
	}

	/**
	 * Removes the view whose tag is the item, or the view itself, from its page.
	 */
	public void removeItem(Object tag) {
		for (int i = 0; i < getChildCount(); i++) {
			CellLayoutScene page = (CellLayoutScene) getChildAt(i);
			for (int j = page.getChildCount() - 1; j >= 0; j--) {
				GLView child = page.getChildAt(j);
				if (child == tag || child.getTag() == tag) {
					page.removeView(child);
					return;
				}
			}
		}
	}

	/**
	 * A view bound hidden; showHiddenViews makes them visible.
	 */
	public void addHiddenView(GLView view) {
		hiddenViews.add(view);
	}

	public void addInvisibleView(GLView view) {
		view.setVisibility(GLView.INVISIBLE);
		hiddenViews.add(view);
	}

	public void showHiddenViews() {
		for (int i = 0; i < hiddenViews.size(); i++) {
			((GLView) hiddenViews.get(i)).setVisibility(GLView.VISIBLE);
		}
		hiddenViews.clear();
	}

	public void setItemAnimating(boolean animating) {
		itemAnimating = animating;
	}

	/**
	 * Also true while an effect preview of EffectMixSettingLayer scrolls the pages.
	 */
	@Override
	public boolean isAnimating() {
		return itemAnimating || previewing;
	}

	/**
	 * The task that lays out a page's widgets as the page is entered (true) or left (false).
	 */
	public ChildLayoutTask getChildLayoutTask(boolean enter) {
		return enter ? enterLayoutTask : exitLayoutTask;
	}

	/**
	 * The task that starts (true) or stops (false) the animations of a page's widgets.
	 */
	public WorkspaceAnimationTask getWidgetAnimationTask(boolean roll) {
		return roll ? rollAnimationTask : stopAnimationTask;
	}

	public void onWidgetAnimationEnd(Object widget) {
		if (widget instanceof GLView) {
			((GLView) widget).clearAnimation();
		}
		itemAnimating = false;
	}

	// ---------------------------------------------------------------------------------------------
	// display settings

	public LayoutMetrics getLayoutMetrics() {
		return layoutMetrics;
	}

	/**
	 * The name style of the icons, the desktop icon setting's until one is set.
	 */
	public IconTextLabel getIconTextLabel() {
		if (iconTextLabel == null) {
			iconTextLabel = AppNameStyleManager.findStyle(getContext(),
					LauncherApplication.getSettingsManager().getDesktopIconConfig().iconTextString);
		}
		return iconTextLabel;
	}

	public void setIconTextLabel(IconTextLabel label) {
		iconTextLabel = label;
	}

	public boolean isIconTitleShown() {
		return iconTitleShown;
	}

	public void setIconTitleShown(boolean shown) {
		iconTitleShown = shown;
		for (int i = 0; i < getChildCount(); i++) {
			GLViewGroup page = (GLViewGroup) getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				GLView child = page.getChildAt(j);
				if (child instanceof com.elrilia.gl.widget.ext.IconView) {
					((com.elrilia.gl.widget.ext.IconView) child).setTitleShown(shown);
				} else if (child instanceof FolderViewContainerScene) {
					((FolderViewContainerScene) child).setTitleShown(shown);
				}
			}
		}
	}

	public Transformation3D getWorkspaceTransform() {
		return workspaceTransform;
	}

	public boolean isCellTouchEnabled() {
		return cellTouchEnabled;
	}

	/**
	 * Turns the taps and long presses of the pages on and off.
	 */
	public void setInteractive(boolean interactive) {
		cellTouchEnabled = interactive;
	}

	public void setEditEnabled(boolean enabled) {
		editEnabled = enabled;
	}

	/**
	 * Normal mode shows the pages on the cylinder; otherwise they are shown flat.
	 */
	public void setNormalMode(boolean normal) {
		normalMode = normal;
		invalidate();
	}

	public boolean isNormalMode() {
		return normalMode;
	}

	/**
	 * The animation of an item just added to a page (a new widget or shortcut): it grows from
	 * half size at its centre and fades in, in 300 ms.
	 */
	public static Animation createAddAnimation() {
		com.go.gl.animation.AnimationSet set = new com.go.gl.animation.AnimationSet(true);
		set.addAnimation(new com.go.gl.animation.ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new com.go.gl.animation.AlphaAnimation(0.0f, 1.0f));
		set.setDuration(300);
		return set;
	}

	// ---------------------------------------------------------------------------------------------
	// states the activity switches

	private boolean previewMode;
	private boolean touchEnabled = true;
	private boolean smartIndicatorEnabled = true;
	private boolean dockHidden;
	private int iconTitleSize = -1;
	private GLView fullScreenWidget;

	/**
	 * The drawer opens (false: the pages stop taking touches) or closes back to the pages (true).
	 */
	public void onDrawerTransition(boolean toWorkspace) {
		if (toWorkspace) {
			setVisibility(GLView.VISIBLE);
		}
		setInteractive(toWorkspace);
		invalidate();
	}

	/**
	 * Shows the pages at once, without the drawer's closing animation.
	 */
	public void showImmediately() {
		clearAnimation();
		setVisibility(GLView.VISIBLE);
		setInteractive(true);
		invalidate();
	}

	/**
	 * The screen preview takes over (true) or hands back (false); the pages do not scroll
	 * meanwhile.
	 */
	public void setPreviewMode(boolean preview) {
		previewMode = preview;
		if (preview) {
			finishScroll();
		}
	}

	public boolean isPreviewMode() {
		return previewMode;
	}

	/**
	 * Turns touch handling of the workspace itself (scrolling) on and off.
	 */
	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	/**
	 * Stops a running scroll on the nearest page.
	 */
	public void finishScroll() {
		if (screenScroller != null && !screenScroller.isFinished()) {
			screenScroller.abortAnimation();
		}
	}

	/**
	 * Drops the running page animations (preview entry takes a still picture of the pages).
	 */
	public void clearPageAnimations() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).clearAnimation();
		}
	}

	/**
	 * Setting scene_icon_title_size: the labels are laid out again.
	 */
	public void setIconTitleSize(int size) {
		iconTitleSize = size;
		refreshPages();
	}

	public int getIconTitleSize() {
		return iconTitleSize;
	}

	/**
	 * Setting EffectorType: the scroller takes the chosen transition effect (-2: a random one of
	 * the chosen effects on each scroll).
	 */
	public void onEffectorChanged() {
		EffectPrefs prefs = LauncherApplication.getSettingsManager().getEffectPrefs();
		int type = prefs.getScreenEffect();
		if (type == -2) {
			setEffect(type, prefs.getScreenRandomEffects());
		} else {
			selectEffect(type);
		}
		invalidate();
	}

	// ---------------------------------------------------------------------------------------------
	// EffectHost: the screen effect preview of EffectMixSettingLayer

	private SwitchableScreenEffector scrollEffector;
	private int effectType;
	private int previewStartScreen;
	private boolean previewing;
	private boolean previewReturning;
	private EffectAction pendingEffectAction;
	private PreviewListener effectListener;

	private SwitchableScreenEffector getScrollEffector() {
		if (scrollEffector == null) {
			scrollEffector = new SwitchableScreenEffector(screenScroller, 1);
		}
		return scrollEffector;
	}

	@Override
	public void setEffectCallback(PreviewListener callback) {
		effectListener = callback;
	}

	@Override
	public int getSelectedEffect() {
		return effectType;
	}

	@Override
	public void selectEffect(int type) {
		effectType = type;
		getScrollEffector().setType(type);
	}

	/**
	 * Type -2 picks from customEffects on each scroll.
	 */
	@Override
	public void setEffect(int type, int[] customEffects) {
		effectType = type;
		SwitchableScreenEffector effector = getScrollEffector();
		effector.setRandomTypes(customEffects);
		effector.setType(type);
	}

	/**
	 * Scrolls to the next screen (the previous one from the last screen) with the selected effect,
	 * and back again in onScrollFinish. With a single screen there is nothing to scroll.
	 */
	@Override
	public void applyEffect(boolean customMode, int[] customEffects, boolean randomMode) {
		if (customMode && customEffects != null) {
			setEffect(-2, customEffects);
		} else if (randomMode) {
			selectEffect(-1);
		}
		int count = screenScroller.getScreenCount();
		if (count <= 1) {
			return;
		}
		previewStartScreen = screenScroller.getCurrentScreen();
		int target = previewStartScreen < count - 1 ? previewStartScreen + 1 : previewStartScreen - 1;
		previewing = true;
		previewReturning = false;
		screenScroller.gotoScreen(target, 600, true);
	}

	/**
	 * A later action replaces an earlier one; it runs once the running preview is back.
	 */
	@Override
	public void queueAction(EffectAction action) {
		if (previewing) {
			pendingEffectAction = action;
		} else {
			action.execute();
		}
	}

	@Override
	public void prepareEffectExit() {
		previewing = false;
		previewReturning = false;
		pendingEffectAction = null;
		if (effectListener != null) {
			effectListener.onPreviewDetached(this);
		}
	}

	public void setSmartIndicatorEnabled(boolean enabled) {
		smartIndicatorEnabled = enabled;
		if (smartIndicator != null) {
			smartIndicator.setVisibility(enabled ? GLView.VISIBLE : GLView.GONE);
		}
	}

	/**
	 * Setting hide_dock: the pages take the dock's room (true) or give it back.
	 */
	public void setDockHidden(boolean hidden) {
		dockHidden = hidden;
		onGridChanged();
	}

	public boolean isDockHidden() {
		return dockHidden;
	}

	/**
	 * @return true when nothing moves: no scroll, drag or item animation, and the pages are
	 *         shown normally
	 */
	public boolean isIdle() {
		return normalMode && !isScrolling() && !itemAnimating && !previewMode;
	}

	/**
	 * @return true while a scroll, drag or item animation is running
	 */
	public boolean isBusy() {
		return isScrolling() || itemAnimating || (dragView != null && dragView.isInDrag());
	}

	/**
	 * Removes the shortcuts (also inside folders' pages) whose component belongs to one of the
	 * removed apps, with their stored rows; a folder left empty goes too.
	 */
	public void removeShortcutsOf(ArrayList apps) {
		if (apps == null || apps.isEmpty()) {
			return;
		}
		java.util.HashSet packages = new java.util.HashSet();
		for (Object app : apps) {
			String pkg = packageOf(app);
			if (pkg != null) {
				packages.add(pkg);
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			CellLayoutScene page = (CellLayoutScene) getChildAt(i);
			for (int j = page.getChildCount() - 1; j >= 0; j--) {
				GLView child = page.getChildAt(j);
				Object tag = child.getTag();
				if (tag instanceof ShortcutInfo && packages.contains(packageOf(tag))) {
					deleteItem(child);
				} else if (tag instanceof UserFolderInfo) {
					UserFolderInfo folder = (UserFolderInfo) tag;
					for (ShortcutInfo shortcut : new ArrayList<ShortcutInfo>(folder.contents)) {
						if (packages.contains(packageOf(shortcut))) {
							LauncherApplication.getDataManager().getWorkspaceStore().setItemVisibleOnScreen(shortcut, folder.id, false);
							((FolderViewContainerScene) child).getFolderView().removeShortcut(shortcut);
							if (folder.contents.isEmpty()) {
								deleteItem(child);
							}
						}
					}
				}
			}
		}
	}

	private static String packageOf(Object item) {
		if (item instanceof String) {
			return (String) item;
		}
		if (item instanceof ShortcutInfo) {
			android.content.Intent intent = ((ShortcutInfo) item).intent;
			if (intent != null) {
				if (intent.getComponent() != null) {
					return intent.getComponent().getPackageName();
				}
				return intent.getPackage();
			}
		}
		return null;
	}

	/**
	 * Removes a widget's host view (a reload that failed).
	 */
	public void removeWidgetView(View view) {
		if (view != null) {
			removeItem(view.getTag());
		}
	}

	/**
	 * A reloaded widget: the new host view takes the old view's item.
	 */
	public void replaceWidgetView(View oldView, View newView) {
		if (oldView == null || newView == null) {
			return;
		}
		Object tag = oldView.getTag();
		removeItem(tag);
		if (tag instanceof LauncherAppWidgetInfo) {
			addWidgetView(newView, (LauncherAppWidgetInfo) tag, null, null);
		}
	}

	/**
	 * A full-screen widget opens over the pages: the pages hide.
	 */
	public void showFullScreenWidget(GLView widget) {
		fullScreenWidget = widget;
		setPagesVisible(false);
	}

	/**
	 * The full-screen widget closes and the pages come back.
	 */
	public void hideFullScreenWidget(GLView widget) {
		if (fullScreenWidget == widget) {
			fullScreenWidget = null;
		}
		setPagesVisible(true);
	}

	public void setPagesVisible(boolean visible) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(visible ? GLView.VISIBLE : GLView.INVISIBLE);
		}
		setInteractive(visible);
	}

	/**
	 * Clips the indicator, centred at centerX above bottom, to the width of the workspace and moves
	 * it by the cylinder's scroll offset, so it turns with the pages.
	 */
	public void applyIndicatorTransform(GLCanvas canvas, int centerX, int bottom, float offset) {
		int half = getWidth() / 2;
		canvas.clipRect(centerX - half, 0, centerX + half, bottom);
		canvas.translate(offset, 0);
	}

	/**
	 * The slots of the pages, built on first use.
	 */
	public CellPositionHelper getGridManager() {
		if (gridManager == null) {
			gridManager = new CellPositionHelper(this, layoutMetrics);
		}
		return gridManager;
	}

	/**
	 * The top-left cell of the first free area of spanX × spanY cells on the screen, searched row
	 * by row; {-1, -1} when the screen has no room.
	 */
	public int[] findVacantCell(int screen, int spanX, int spanY) {
		int columns = Math.max(1, layoutMetrics.columns);
		int rows = Math.max(1, layoutMetrics.rows);
		if (screen < 0 || screen >= getChildCount() || spanX > columns || spanY > rows) {
			return new int[] { -1, -1 };
		}
		for (int y = 0; y + spanY <= rows; y++) {
			for (int x = 0; x + spanX <= columns; x++) {
				if (!isOccupied(screen, x, y, spanX, spanY, null)) {
					return new int[] { x, y };
				}
			}
		}
		return new int[] { -1, -1 };
	}

	/**
	 * Whether an item of the screen other than ignored takes one of the spanX × spanY cells from
	 * cellX, cellY.
	 */
	public boolean isOccupied(int screen, int cellX, int cellY, int spanX, int spanY, Object ignored) {
		CellLayoutScene page = (CellLayoutScene) getChildAt(screen);
		for (int i = 0; page != null && i < page.getChildCount(); i++) {
			Object tag = page.getChildAt(i).getTag();
			if (tag instanceof ItemInfo && tag != ignored) {
				ItemInfo info = (ItemInfo) tag;
				if (info.cellX < cellX + spanX && cellX < info.cellX + Math.max(1, info.spanX)
						&& info.cellY < cellY + spanY && cellY < info.cellY + Math.max(1, info.spanY)) {
					return true;
				}
			}
		}
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// touch

	/**
	 * A tapped shortcut launches its intent; a tapped folder opens. While icons are being
	 * selected, a tap selects the item or drops it from the selection.
	 */
	@Override
	public void onClick(GLView view) {
		if (!cellTouchEnabled || host == null || isScrolling()) {
			return;
		}
		if (isSelectMode()) {
			if (multiSelectController.isSelected(view)) {
				multiSelectController.removeFromSelection(view);
			} else {
				multiSelectController.addToSelection(view);
			}
			return;
		}
		Object tag = view.getTag();
		if (tag instanceof ShortcutInfo) {
			if (((ShortcutInfo) tag).intent != null) {
				WorkspaceUtils.launchShortcut(view, host);
			}
		} else if (view instanceof FolderViewContainerScene) {
			((LauncherSceneActivity) host.getActivity()).openFolder((FolderViewContainerScene) view, null, null, 0);
		}
	}

	@Override
	public void onClick(View view) {
		Object glView = view.getTag(com.elrilia.nextlauncher.R.id.tag_glwidgetview);
		if (glView instanceof GLView) {
			onClick((GLView) glView);
		}
	}

	/**
	 * A long-pressed item gets its popup menu, and its drag starts.
	 */
	@Override
	public boolean onLongClick(GLView view) {
		if (!cellTouchEnabled || !editEnabled || host == null || isScrolling()) {
			return false;
		}
		PopupMenuLayer menu = (PopupMenuLayer) host.getLayer(311);
		if (isSelectMode()) {
			// A long press on a selected item gathers the selection there and offers the
			// disperse menu (type 1); on any other item it is ignored.
			if (!multiSelectController.isSelected(view)) {
				return false;
			}
			multiSelectController.startSelect(view);
			if (menu != null) {
				menu.show(view, workspaceTransform, 1, null);
			}
			return true;
		}
		if (menu != null && view.getTag() instanceof ItemInfo) {
			menuView = view;
			// Menu type 3 edits a folder, 0 any other item.
			menu.show(view, workspaceTransform, ((ItemInfo) view.getTag()).itemType == 2 ? 3 : 0, null);
		}
		if (dragView != null) {
			dragView.startDrag(this, view, createDragState(view, ((ItemInfo) view.getTag()).itemType, view.getLeft(),
					view.getTop(), view.getWidth(), view.getHeight()), view.getTag());
		}
		return true;
	}

	@Override
	public boolean onLongClick(View view) {
		Object glView = view.getTag(com.elrilia.nextlauncher.R.id.tag_glwidgetview);
		return glView instanceof GLView && onLongClick((GLView) glView);
	}

	/**
	 * The transform a dragged view starts from: its place on the current page.
	 */
	public Transformation3D createDragState(GLView view, int itemType, int x, int y, int width, int height) {
		Transformation3D state = new Transformation3D();
		state.set(workspaceTransform);
		state.setTranslate(x + width / 2, -(y + height / 2));
		return state;
	}

	/**
	 * The transform of a view dragged from elsewhere: the drag state at the point where the touch
	 * ray meets the page plane.
	 */
	public Transformation3D getDragTransform(GLView view, int itemType, Ray ray) {
		float dz = ray.end.z - ray.start.z;
		float t = dz != 0 ? -ray.start.z / dz : 1;
		Transformation3D state = new Transformation3D();
		state.set(workspaceTransform);
		state.setTranslate(ray.start.x + (ray.end.x - ray.start.x) * t, ray.start.y + (ray.end.y - ray.start.y) * t);
		return state;
	}

	/**
	 * Lays a view dragged in from elsewhere out at (x, y), its top left, at its own size.
	 */
	public void prepareDragView(GLView view, int itemType, float x, float y) {
		int left = (int) x;
		int top = (int) y;
		view.layout(left, top, left + view.getWidth(), top + view.getHeight());
	}

	// ---------------------------------------------------------------------------------------------
	// keys

	/**
	 * The home screen itself has nothing to close on back; the drawer open over the pages, which
	 * stay visible behind it, takes the key.
	 */
	@Override
	public boolean onBackKeyPressed() {
		return host != null && host.isLayerShowing(306) && ((BackKeyHandler) host.getLayer(306)).onBackKeyPressed();
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * Home goes back to the default screen.
	 */
	@Override
	public boolean onHomeKeyPressed(boolean animate) {
		if (animate) {
			snapToScreen(defaultScreen);
		} else {
			setCurrentScreen(defaultScreen);
		}
		return true;
	}

	// ---------------------------------------------------------------------------------------------
	// GLDragListener

	@Override
	public void onDragStart(GLDragView dragView) {
		if (trashLayer != null) {
			trashLayer.setVisibility(GLView.VISIBLE);
		}
	}

	@Override
	public void onDragEnd(GLDragView dragView) {
		if (trashLayer != null) {
			trashLayer.hide();
		}
	}

	@Override
	public int onCheckTouch(GLDragView dragView, float x, float y, Ray touchRay) {
		return getVisibility() == GLView.VISIBLE ? 1 : 2;
	}

	/**
	 * The trash layer lights up while the finger is over it.
	 */
	@Override
	public boolean onDragMove(GLDragView dragView, float x, float y, Ray touchRay) {
		GLView dragged = dragView.getDraggedView();
		if (trashLayer != null && dragged != null) {
			trashLayer.updateHighlight(0, y, dragged);
			overTrash = trashLayer.isVisible() && y < TRASH_BOTTOM;
		}
		return true;
	}

	@Override
	public void onDragEnter(GLDragView dragView) {
	}

	@Override
	public void onDragExit(GLDragView dragView) {
	}

	/**
	 * Hovering at a side edge scrolls one screen that way.
	 */
	@Override
	public long onDragHover(GLDragView dragView, float x, float y, Ray touchRay) {
		int edge = getWidth() / 10;
		if (x < edge && currentScreen > 0) {
			snapToScreen(currentScreen - 1);
			return 500;
		} else if (x > getWidth() - edge && currentScreen < getChildCount() - 1) {
			snapToScreen(currentScreen + 1);
			return 500;
		}
		return 0;
	}

	/**
	 * The drag that started here ended: a failed drop puts the view back where it was.
	 */
	@Override
	public boolean onDropFrom(GLDragView dragView, float x, float y, Ray touchRay, GLDragListener lastTarget,
			boolean dropResult) {
		GLView dragged = dragView.getDraggedView();
		if (dragged != null) {
			dragged.setVisibility(GLView.VISIBLE);
		}
		return dropResult;
	}

	/**
	 * An item dropped on a page moves to the cell under the drop point of the current screen; a
	 * cell that another item takes refuses it, and it goes back.
	 */
	@Override
	public boolean onDropTo(GLDragView dragView, float x, float y, Ray touchRay, GLDragListener target) {
		GLView dragged = dragView.getDraggedView();
		Object info = dragged != null ? dragged.getTag() : null;
		if (overTrash && info instanceof ItemInfo) {
			// Dropped on the trash: the item leaves the home screen and the store.
			overTrash = false;
			deleteItem(dragged);
			return true;
		}
		CellLayoutScene page = getCurrentCellLayout();
		if (!(info instanceof ItemInfo) || page == null || layoutMetrics.cellWidth <= 0
				|| layoutMetrics.cellHeight <= 0) {
			return false;
		}
		ItemInfo item = (ItemInfo) info;
		int cellX = Math.max(0, Math.min(layoutMetrics.columns - 1,
				(int) (x - layoutMetrics.paddingLeft) / layoutMetrics.cellWidth));
		int cellY = Math.max(0, Math.min(layoutMetrics.rows - 1,
				(int) (y - layoutMetrics.paddingTop) / layoutMetrics.cellHeight));
		if (isOccupied(currentScreen, cellX, cellY, Math.max(1, item.spanX), Math.max(1, item.spanY), item)) {
			return false;
		}
		if (dragged.getGLParent() instanceof CellLayoutScene) {
			((CellLayoutScene) dragged.getGLParent()).removeView(dragged);
		}
		// Stored before addItem sets the item's screen, so the store sees the screen change.
		LauncherApplication.getDataManager().getWorkspaceStore().resizeItemInWorkspace(item, currentScreen, cellX,
				cellY, Math.max(1, item.spanX), Math.max(1, item.spanY));
		addItem(cellX, cellY, item.spanX, item.spanY, item, currentScreen, true, null);
		return true;
	}

	/**
	 * An item dropped on the preview's page of the screen (DropTask): it goes to the cell under x, y
	 * when that is free, else to the first free cell of its span; a full screen's page refuses it
	 * before (PreviewScene.onDropTo). An item of the home screen moves there, a shortcut from
	 * elsewhere (drawer, dock) is added as a copy.
	 */
	public void onDrop(int x, int y, Object data, int screen, PreviewScene preview) {
		GLView view = data instanceof ItemInfo ? findViewWithTag(data) : null;
		if (view == null && !(data instanceof ShortcutInfo) || layoutMetrics.cellWidth <= 0
				|| layoutMetrics.cellHeight <= 0) {
			return;
		}
		ItemInfo item = view != null ? (ItemInfo) data : new ShortcutInfo((ShortcutInfo) data);
		int spanX = Math.max(1, item.spanX);
		int spanY = Math.max(1, item.spanY);
		int cellX = (x - layoutMetrics.paddingLeft) / layoutMetrics.cellWidth;
		int cellY = (y - layoutMetrics.paddingTop) / layoutMetrics.cellHeight;
		int[] cell = findVacantCell(screen, spanX, spanY);
		if (cell[0] == -1) {
			return;
		}
		if (cellX >= 0 && cellY >= 0 && cellX + spanX <= layoutMetrics.columns && cellY + spanY <= layoutMetrics.rows
				&& !isOccupied(screen, cellX, cellY, spanX, spanY, item)) {
			cell = new int[] { cellX, cellY };
		}
		if (view != null) {
			((GLViewGroup) view.getGLParent()).removeView(view);
			LauncherApplication.getDataManager().getWorkspaceStore().resizeItemInWorkspace(item, screen, cell[0],
					cell[1], spanX, spanY);
		} else {
			item.id = -1;
			LauncherApplication.getDataManager().getWorkspaceStore().addItemToScreen(item, screen, cell[0], cell[1]);
		}
		addItem(cell[0], cell[1], spanX, spanY, item, screen, true, null);
	}

	/**
	 * Removes the item of the view from its page and from the store.
	 */
	public void deleteItem(GLView view) {
		ItemInfo item = (ItemInfo) view.getTag();
		LauncherApplication.getDataManager().getWorkspaceStore().removeItemFromWorkspace(item);
		removeItem(view);
	}

	// ---------------------------------------------------------------------------------------------
	// messages to layer 307

	/**
	 * The bottom of the trash bar: a finger above it is over the trash (the threshold TrashLayer
	 * lights up at).
	 */
	private static final int TRASH_BOTTOM = 45;
	private boolean overTrash;
	/**
	 * From the popup menu's multi-select until the selection is dispersed or cancelled: taps add
	 * items to the selection or drop them.
	 */
	public boolean isSelectMode() {
		return multiSelectController != null && multiSelectController.getSelectionCount() > 0;
	}

	@Override
	public long getLayerId() {
		return 307;
	}

	/**
	 * The item whose popup menu was opened last; the rename dialog's answer names it.
	 */
	private GLView menuView;

	/**
	 * 1107: the popup menu's delete of the view in params[0]; 1115: its multi-select, which starts
	 * the selection with that view; 1121 and 6003: the new name (params[0]) of the item or folder
	 * the menu's rename or folder edit was for; 1110: its create folder, a folder of the selected
	 * shortcuts at the cell of the view in params[0]; 1116: the widget tab of the add layer, on the
	 * dock turned round to its tabs.
	 */
	@Override
	public boolean handleMessage(Object sender, int what, int arg, Object... params) {
		switch (what) {
		case 1107:
			if (multiSelectController != null && multiSelectController.isSelected((GLView) params[0])) {
				// The gathered selection goes together.
				ArrayList views = new ArrayList(multiSelectController.getSelectedViews());
				for (int i = 0; i < views.size(); i++) {
					deleteItem((GLView) views.get(i));
				}
				multiSelectController.cleanup();
			} else {
				deleteItem((GLView) params[0]);
			}
			return true;
		case 1121:
		case 6003:
			if (menuView != null) {
				ItemInfo item = (ItemInfo) menuView.getTag();
				item.title = (String) params[0];
				item.hasTitle = true;
				LauncherApplication.getDataManager().getWorkspaceStore().updateItem(item);
				if (menuView instanceof FolderViewContainerScene) {
					((FolderViewContainerScene) menuView).setTitle(item.title);
				} else if (menuView.findViewById(com.elrilia.nextlauncher.R.id.app_name) != null) {
					((com.go.gl.widget.GLTextViewWrapper) menuView.findViewById(com.elrilia.nextlauncher.R.id.app_name))
							.setText(item.title);
				}
			}
			return true;
		case 1115:
			if (multiSelectController != null) {
				multiSelectController.addToSelection((GLView) params[0]);
			}
			return true;
		case 1110: {
			ItemInfo anchor = (ItemInfo) ((GLView) params[0]).getTag();
			UserFolderInfo folder = new UserFolderInfo();
			folder.title = getContext().getString(com.elrilia.nextlauncher.R.string.folder_name);
			ArrayList views = new ArrayList(multiSelectController.getSelectedViews());
			for (int i = 0; i < views.size(); i++) {
				GLView view = (GLView) views.get(i);
				if (view.getTag() instanceof ShortcutInfo) {
					folder.contents.add((ShortcutInfo) view.getTag());
					deleteItem(view);
				}
			}
			multiSelectController.cleanup();
			addFolder(anchor.cellX, anchor.cellY, folder, -100);
			return true;
		}
		case 1116: {
			DockScene dock = (DockScene) host.getLayer(5);
			if (Boolean.TRUE.equals(params[0]) && dock.isExpanded()) {
				((TabIconModelView) dock.getChildView(DockScene.INDEX_TAB_ICON)).setMode(1);
				((TabTextModelView) dock.getChildView(DockScene.INDEX_TAB_TEXT)).selectTab(1);
			}
			return true;
		}
		}
		return false;
	}

	@Override
	public boolean onDrawDraggedView(GLDragView dragView, GLCanvas canvas, GLView child, Transformation3D transform) {
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// MultiSelectHost

	@Override
	public int getLayoutMode() {
		return hostIndex;
	}

	@Override
	public Animation createAnimation(int fromX, int toX, int fromY, int toY, MultiSelectSceneView scene) {
		return new TranslateAnimation(fromX, toX, fromY, toY);
	}

	@Override
	public void placeGather(GLView gather, int x, int y) {
		CellLayoutScene page = getCurrentCellLayout();
		if (page != null && gather.getGLParent() == null) {
			page.addView(gather, new CellLayoutScene.LayoutParams(-1, -1, 1, 1, x, y, -1, -1));
		}
	}

	@Override
	public void attachGather(GLView source, MultiGatherSceneView gather, boolean finishing) {
		gather.show(source.getLeft(), source.getTop(), source.getWidth(), source.getHeight());
	}

	/**
	 * The selected views leave their pages for the target.
	 */
	@Override
	public void gatherViews(ArrayList views, GLView target) {
		for (int i = 0; i < views.size(); i++) {
			GLView view = (GLView) views.get(i);
			if (view != target && view.getGLParent() instanceof CellLayoutScene) {
				((CellLayoutScene) view.getGLParent()).removeView(view);
			}
		}
	}

	/**
	 * The selected views are hidden and the gather shows over the anchor.
	 */
	@Override
	public void gatherViewsInto(ArrayList views, GLView anchor, MultiGatherSceneView gather) {
		for (int i = 0; i < views.size(); i++) {
			((GLView) views.get(i)).setVisibility(GLView.INVISIBLE);
		}
		gather.show(anchor.getLeft(), anchor.getTop(), anchor.getWidth(), anchor.getHeight());
	}

	@Override
	public void setHostIndex(int index) {
		hostIndex = index;
	}

	// ---------------------------------------------------------------------------------------------
	// layout

	/**
	 * Every page fills the workspace; the scroller places them side by side when drawing.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		screenScroller.setSize(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, width, height);
		}
	}

	private float touchDownX;
	private float touchDownY;
	private long lastTapTime;
	private boolean gestureSent;

	/**
	 * Scrolls sideways; a vertical swipe sends the screen gesture once per touch, as the classic
	 * workspace does (1131 up, 1132 down), and a second tap within the double-tap time sends 1138.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			touchDownY = event.getY();
			gestureSent = false;
		} else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			float dx = event.getX() - touchDownX;
			float dy = event.getY() - touchDownY;
			int slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!gestureSent && Math.abs(dy) > slop * 3 && Math.abs(dy) > Math.abs(dx) * 2) {
				gestureSent = true;
				LauncherApplication.sendMessage(-1, this, dy > 0 ? 1132 : 1131, 0, new Object[] { null });
			} else if (action == MotionEvent.ACTION_UP && !gestureSent && Math.abs(dx) < slop && Math.abs(dy) < slop) {
				if (event.getEventTime() - lastTapTime < android.view.ViewConfiguration.getDoubleTapTimeout()) {
					lastTapTime = 0;
					LauncherApplication.sendMessage(-1, this, 1138, 0, new Object[] { null });
				} else {
					lastTapTime = event.getEventTime();
				}
			}
		}
		return screenScroller.onTouchEvent(event, event.getAction());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * The scroller draws the one or two pages in view at the current scroll.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int save = canvas.save();
		canvas.translate(-screenScroller.getScroll(), 0);
		screenScroller.onDraw(canvas);
		canvas.restoreToCount(save);
		if (!screenScroller.isFinished()) {
			invalidate();
		}
	}
}
