/*
 * Runs the launcher's dock: a GL layout that hosts one DockLayout, whose NormalLayout holds
 * DockLinearLayout strips of item views, each view mapped to its DockItemInfo in infoMap while
 * itemInfos keeps the sorted model that dockOperator edits and dataManager persists. Touches pass
 * through dispatchTouchEvent, onInterceptTouchEvent and onTouchEvent, which turn vertical swipes
 * into dockLayout page changes and upward swipes on an icon into that icon's gesture. A long click
 * plays an animation whose end, in onAnimationEnd, either starts a drag through dragController or
 * bounces the icon and opens its popup menu. As a drop target the dock feeds DockDragHandler
 * during the drag, and onDrop reads its dragState to reorder, add, build a folder or fill a
 * folder, then runs a drop animation whose end completes the drag. setLauncher, setPreview and
 * setDragController must be called before the view is attached or touched, since those references
 * are read without null checks on several paths.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.elrilia.util.AppUtils;

import com.elrilia.util.BitmapUtils;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.scroller.FastVelocityTracker;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.FolderInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.SystemShortcut;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.dock.DockDataModel;
import com.elrilia.framework.AppIconCache;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.BlurCacheListener;
import com.elrilia.nextlauncher.BlurContainer;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.TopGlContainer;
import com.elrilia.nextlauncher.animations.DelGLViewAnim;
import com.elrilia.nextlauncher.animations.LongClickIconAnim;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerStateManager;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DGridView;
import com.elrilia.nextlauncher.classic.dock.addlayer.subtab.NormalLayout;
import com.elrilia.nextlauncher.classic.dock.views.DockIconLayout;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.classic.dock.views.DockCell;
import com.elrilia.nextlauncher.deletezone.DeleteZone;
import com.elrilia.nextlauncher.dock.DockConstants;
import com.elrilia.nextlauncher.dock.DockItemComparator;
import com.elrilia.nextlauncher.dock.DockItemEditor;
import com.elrilia.nextlauncher.dock.DefaultDockItemEditor;
import com.elrilia.nextlauncher.dock.util.DockItemRemover;
import com.elrilia.nextlauncher.dock.util.DockLogger;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.drag.DragListener;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.drag.DropAnimationInfo;
import com.elrilia.nextlauncher.drag.DropTarget;
import com.elrilia.nextlauncher.folder.FolderAnimations;
import com.elrilia.nextlauncher.folder.FolderActionHandler;
import com.elrilia.nextlauncher.folder.FolderOpenController;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;
import com.elrilia.nextlauncher.folder.FolderView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.folder.UserFolderDialog;
import com.elrilia.nextlauncher.gesture.GestureListener;
import com.elrilia.nextlauncher.gesture.MultiTouchDetector;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;
import com.elrilia.nextlauncher.popupmenu.OnMenuItemClickListener;
import com.elrilia.nextlauncher.popupmenu.PopupMenuManager;
import com.elrilia.nextlauncher.pref.glmenu.MenuContainer;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.pref.base.scene.IndividualExtraInfo;
import com.elrilia.nextlauncher.pref.desktop.ScreenSettingInfo;
import com.elrilia.nextlauncher.preference.activity.ChooseGestureActionActivity;
import com.elrilia.nextlauncher.preview.Preview;
import com.elrilia.nextlauncher.gl.util.CanvasSaver;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.TimeLogger;
import com.elrilia.util.ShortcutHelper;
import com.elrilia.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Doubles as drag source, drop target, folder action handler, animation listener and application
 * message handler, so much of its state is set in one callback and read in another.
 */
public class Dock extends GLLinearLayout implements Animation.AnimationListener, GLView.OnClickListener,
		GLView.OnLongClickListener, LayerCallback, FolderGatherCallback, BlurCacheListener, GestureListener,
		DockPageListener, DockAlphaListener, DragListener, DragSource, DropTarget, FolderActionHandler,
		OnMenuItemClickListener {
	/**
	 * Vertical inset of an icon inside a dock row, recomputed by updateDimensions; static, so
	 * every Dock instance and the drag start points in the folder-creating methods share the last
	 * value written.
	 */
	public static int dockOffsetY;
	/**
	 * Horizontal inset of an icon inside its cell, from updateDimensions; scaled by
	 * dockLayout.scaleFactor before it offsets a drag start point.
	 */
	public static int dockOffsetX;
	/**
	 * Extra height added below each icon's frame in findViewAt, so a touch just under an icon
	 * still counts as on it.
	 */
	private static final int dividerSpacing = ScreenUtil.dpToPx(5.5f);
	/**
	 * A drag that starts on this dock counts as moved once the pointer leaves this square around
	 * the start point; an unmoved drag shows the popup menu after the drop animation.
	 */
	private static final int dragSlop = ScreenUtil.dpToPx(10.0f);
	/**
	 * Bottom margin from DockSettings times scale; onSizeChanged and onLayout lift the dock
	 * content by this much off the bottom edge.
	 */
	private int bottomOffset;
	private DragController dragController;
	/**
	 * The item view being clicked, long-pressed, dragged, renamed or edited; several message and
	 * drop paths read it, and most of them set it back to null when done.
	 */
	private GLView currentView;
	/**
	 * The single child of this layout; item views, pages and swipes all live inside it.
	 */
	DockLayout dockLayout;
	private int normalHeight;
	private int expandedHeight;
	/**
	 * Global position that drags start from and drop animations end at, written by computeTarget
	 * or taken from a cell's layoutRect in onDrop.
	 */
	private float targetX;
	private float targetY;
	/**
	 * Number of translate animations started by the last reorder pass; each gets a listener that
	 * receives this dock.
	 */
	int animCount;
	/**
	 * Folder that the current folder operation works on: the one just built by a drop, the target
	 * of an add-to-folder drop, or the one named by a folder message.
	 */
	FolderViewContainer openFolderContainer;
	ShortcutInfo pendingShortcut;
	GLView deletingView;
	/**
	 * Model list of DockItemInfo, null until setItems; sorted in place by DockItemComparator and
	 * edited by dockOperator, so each info's index must match the child order of its strip.
	 */
	ArrayList itemInfos;
	private Preview preview;
	/**
	 * Weak reference to the launcher screen; get() can return null, and many methods check for
	 * that before use.
	 */
	protected WeakReference launcherRef;
	private GLView touchedIconView;
	/**
	 * Strip that drops and adds work on, refreshed by onDragEnter, the long-click animation end
	 * and addItem; detachView and relayoutItems fall back to the current strip when it is still
	 * null.
	 */
	private DockLinearLayout currentLayout;
	private boolean dockEnabled;
	/**
	 * Empty view inserted to keep a slot open when a folder drop leaves the strip with a different
	 * count than the drag handler expects; its presence is passed on to
	 * DockDeferredUpdateRunnable.
	 */
	GLView placeholderView;
	/**
	 * Theme glow drawn by drawGlow; onAlphaChanged sizes it and reloadGlowDrawable swaps it while
	 * keeping its bounds.
	 */
	private GLDrawable backgroundDrawable;
	/**
	 * Alpha and elapsed time reached while fading the glow in, so the fade-out starts from that
	 * alpha and lasts as long as the fade-in did.
	 */
	private int glowAlpha;
	private int glowDuration;
	private Animation longClickAnim;
	private Animation deleteAnim;
	private Animation dropAnim;
	private Animation bounceAnim;
	/**
	 * View added invisible by addItemView or moveCurrentTo; the end of the drop animation makes it
	 * visible and clears this field.
	 */
	private GLView pendingAddView;
	private float appIconSize;
	private float dockLayoutHeight;
	/**
	 * Touch-down point used by onInterceptTouchEvent to tell a vertical move from a horizontal
	 * one.
	 */
	int downX;
	int downY;
	/**
	 * Last pointer position seen by onTouchEvent; the difference to the new y is the scroll step
	 * passed to dockLayout.onScroll.
	 */
	int lastX;
	int lastY;
	/**
	 * Anchor of the current gesture; moved to the current point when a vertical swipe begins, so
	 * later distances are measured from there.
	 */
	int touchDownX;
	int touchDownY;
	/**
	 * 2 while a vertical swipe is in progress, 0 otherwise; onInterceptTouchEvent keeps
	 * intercepting a new touch-down while it is 2.
	 */
	int scrollState;
	int flingState;
	int maxFlingVelocity;
	int minFlingVelocity;
	int velocityX;
	int velocityY;
	public int glowX;
	public int glowY;
	public long glowStartTime;
	private DockSettings dockConfig;
	private float scale = 1.0f;
	/**
	 * Starts at 1; onDockStateChanged and setDockState change it, and it picks the bounds height
	 * and the swipe handling in onTouchEvent, onScroll and message 2006.
	 */
	private int dockState = 1;
	/**
	 * Shared scratch array for window locations; its x also carries the last touch-down x from
	 * dispatchTouchEvent to computeInsertIndex, so a location query in between overwrites that x.
	 */
	private int[] tmpLocation = new int[2];
	/**
	 * Strip index of the item being dragged from this dock, read from its dock_index tag on long
	 * click and reset to -1 when the drop completes.
	 */
	private int dragIndex = -1;
	/**
	 * 1 while drawGlow still has a fade-out to draw; drawGlow sets it back to 0 when the fade-out
	 * ends or the glow drawable is missing.
	 */
	public int glowState = 0;
	/**
	 * Item capacity of one strip, kept in step with the drag handler and dockLayout by
	 * setMaxItems.
	 */
	private int maxItems = 0;
	private ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	FastVelocityTracker velocityTracker = new FastVelocityTracker();
	/**
	 * True when no touch gesture is pending: touch-down clears it, and the first release or fired
	 * icon gesture sets it, so one touch triggers at most one swipe end or gesture.
	 */
	boolean gestureDone = true;
	public boolean glowing = false;
	/**
	 * True while a folder opened from the dock is shown or pending; getHitRect reports an empty
	 * rect meanwhile, so the dock takes no drops.
	 */
	boolean folderDialogPending = false;
	private float glowRadius = 0.0f;
	private int drawableSize = 0;
	/**
	 * Message 6018 with a non-zero arg sets folderPending; when animateForFolder closes a lone
	 * folder it moves the flag to folderPendingOpen, and message 6025 then starts the folder's
	 * removal.
	 */
	boolean folderPending = false;
	private boolean folderPendingOpen = false;
	/**
	 * Set by hideDock; while true dispatchTouchEvent returns false without dispatching. showDock,
	 * message 2009 and resetState clear it.
	 */
	private boolean inputLocked = false;
	/**
	 * Set to true when the finger lifts and to false on touch-down and long click; isTouchReleased
	 * returns it, and the long-click animation end uses it to choose between starting a drag and
	 * showing the menu.
	 */
	private boolean longPressed = false;
	/**
	 * True between startRemoveAnimation and the end of its animation; relayoutItems does nothing
	 * meanwhile, so the vanishing view keeps its slot.
	 */
	private boolean deleting = false;
	boolean animating = false;
	/**
	 * Set when a multi-select drag from the app drawer lands in a folder, so onFolderChanged can
	 * clean up the workspace's multi-select state afterwards.
	 */
	private boolean draggingFromAppDrawer = false;
	/**
	 * Set by shrinkFolder; while set, onFolderChanged does nothing and message 6012 starts no
	 * removal.
	 */
	boolean folderRemoving = false;
	/**
	 * Result of the last onDrop, handed to dragController.completeDrag when the drop animation
	 * ends.
	 */
	private boolean dropSucceeded = false;
	/**
	 * Set by message 1126; the value 2 makes draw and dispatchDraw skip the dock.
	 */
	private int dockMode = 0;
	private boolean dragging = false;
	/**
	 * Whether the current drag moved beyond dragSlop or came from elsewhere; reset when a drag
	 * starts from a long click.
	 */
	private boolean moved = false;
	/**
	 * When false, onInterceptTouchEvent intercepts every event and onTouchEvent consumes events
	 * without acting on them.
	 */
	private boolean interceptEnabled = true;
	/**
	 * True once a vertical swipe has started on the dock itself; an icon gesture is no longer
	 * fired for that touch.
	 */
	private boolean scrolled = false;
	/**
	 * Alpha stored by setAlpha and multiplied into the canvas by dispatchDraw; the overridden
	 * setAlpha does not pass the value to the superclass.
	 */
	private int alpha = 255;
	/**
	 * Set by addItem so a second add cannot start while one runs; addItem never clears it itself.
	 */
	boolean adding = false;
	private boolean lastLineVisible = false;
	/**
	 * Slot where addItem inserts, set by computeInsertIndex from the touch-down x or by message
	 * 2013 to the middle of the strip.
	 */
	int insertIndex = 0;
	/**
	 * Touch area of the dock in this view's coordinates; its height is the normal or expanded
	 * height depending on dockState.
	 */
	private Rect bounds;
	/**
	 * Narrow strip, centred horizontally, where touches pass through the dock while dockState is
	 * 0; set in onDockStateChanged.
	 */
	private Rect hitRect;
	/**
	 * Edits itemInfos (add, remove, reorder, folder changes); its calls take the strip count so
	 * indexes can be resolved per strip.
	 */
	private DockItemEditor dockOperator;
	/**
	 * Maps each item view to its DockItemInfo; the same map is handed to the drag handler, so adds
	 * and removals must update it together with the strip's children.
	 */
	HashMap infoMap;
	/**
	 * Tracks the hover slot, insert slot, counts and drag state while something is dragged over
	 * the dock.
	 */
	private DockDragHandler dragHandler;
	/**
	 * Dock store of the application data manager; item, folder and page changes are written
	 * through it.
	 */
	DockDataModel dataManager;
	private EffectPrefs preferences;

	/**
	 * Builds the layout and hooks the dock into application messaging; init reads mContext, so it
	 * runs after the superclass constructor has set that up.
	 */
	public Dock(Context context, AttributeSet attrs) {
		super(context, attrs);
		TimeLogger.start();
		bounds = new Rect();
		hitRect = new Rect();
		// Registration makes handleMessage receive application messages; onDetachedFromWindow
		// removes it again.
		LauncherApplication.registerHandler(this);
		dockOperator = new DefaultDockItemEditor();
		infoMap = new HashMap<>();
		// The drag handler shares infoMap with the dock rather than keeping its own view map.
		dragHandler = new DockDragHandler(infoMap);
		dragHandler.setDock(this);
		dataManager = LauncherApplication.getDataManager().getDockStore();
		init(mContext);
		// While DockConstants.enabled is false dispatchTouchEvent processes touches; isDockLocked
		// reports the same flag.
		DockConstants.enabled = false;
		preferences = LauncherApplication.getSettingsManager().getEffectPrefs();
		TimeLogger.record("Dock construct");
	}

	/**
	 * Read by onInterceptTouchEvent and onTouchEvent; see interceptEnabled.
	 */
	public void setInterceptEnabled(boolean enabled) {
		interceptEnabled = enabled;
	}

	/**
	 * Held weakly so the dock does not keep the launcher screen alive.
	 */
	public void setLauncher(LauncherScreen launcher) {
		launcherRef = new WeakReference<>(launcher);
	}

	/**
	 * Order matters here: dockConfig must exist before bottomOffset is derived, the listeners must
	 * be set before initLayout, and the icon size must be known before updateDimensions divides by
	 * it.
	 */
	private void init(Context context) {
		dockConfig = DockSettings.getInstance(getApplicationContext());
		bottomOffset = (int) (dockConfig.bottomMargin * scale);

		// The layout is added first and then wired back to this dock, which listens for page
		// changes and for the scale that drives the glow size.
		dockLayout = new DockLayout(getContext());
		dockLayout.setDock(this);
		addView(dockLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dockLayout.setDockListener((DockPageListener) this);
		dockLayout.setScaleListener((DockAlphaListener) this);
		dockLayout.initLayout();

		// These scaled fling limits cap the velocity read on release and decide what counts as a
		// fling in onTouchEvent.
		ViewConfiguration vc = ViewConfiguration.get(mContext);
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();

		// The glow comes from the current icon theme and may be missing; drawGlow then skips
		// drawing.
		Drawable d = IconThemeManager.getInstance().sceneController.iconSource.getThemeIconLight().getDrawable();
		if (d != null) {
			backgroundDrawable = GLDrawable.getDrawable(d);
		}

		// Large screens use the pad dimensions; both values feed updateDimensions and the icon
		// offsets it computes.
		if (ScreenUtil.isLargeScreen) {
			appIconSize = getResources().getDimension(R.dimen.app_icon_size_pad);
			dockLayoutHeight = getResources().getDimension(R.dimen.dock_normal_layout_height_pad);
		} else {
			appIconSize = getResources().getDimension(R.dimen.app_icon_size);
			dockLayoutHeight = getResources().getDimension(R.dimen.dock_normal_layout_height);
		}
		updateDimensions();
	}

	/**
	 * Brings the dock back to a usable state, for example after returning to the launcher: closes
	 * a pending folder app picker, re-enables layout and touch on every strip, refreshes icons and
	 * dimensions, and re-binds only when the model had to be trimmed.
	 */
	public void refresh() {
		// A folder dialog marked as pending is treated as closed now, and the folder select view
		// is hidden if it is still showing.
		if (folderDialogPending) {
			((LauncherScreen) launcherRef.get()).getLayer(6);
			folderDialogPending = false;

			FolderSelectAppView appView = ((LauncherActivity) ((LauncherScreen) launcherRef.get()).getActivity())
					.getFolderSelectAppView();
			if (appView != null && appView.isVisible()) {
				appView.setShowing(false);
			}
		}

		if (dockLayout != null) {
			NormalLayout normalLayout = dockLayout.getNormalLayout();
			int cnt = normalLayout.getChildCount();
			// Drags and folder shrinks turn auto layout and child touch off on a strip; this
			// restores both on every page.
			for (int i = 0; i < cnt; i++) {
				DockLinearLayout subLayout = (DockLinearLayout) normalLayout.getChildAt(i);
				subLayout.setAutoLayout(true);
				subLayout.setChildrenTouchable(true);
			}
			dockLayout.refreshIcons();
		}

		updateDimensions();

		// removeInvalidItems returns true only when a screen was trimmed, so the views are rebuilt
		// only then.
		if (itemInfos != null) {
			Collections.sort(itemInfos, new DockItemComparator());
			if (removeInvalidItems()) {
				dockLayout.bindItems(infoMap, itemInfos);
			}
		}
	}

	/**
	 * Works out how many icons fit across the dock and the icon insets. Orientation mode 0 forces
	 * the portrait width, 1 forces the landscape width, and any other mode follows the current
	 * configuration.
	 */
	private void updateDimensions() {
		boolean landscape = true;
		int orientationMode = LauncherApplication.getSettingsManager().getEffectPrefs().getDockOrientationMode();
		if (orientationMode == 0) {
			landscape = false;
		} else if (orientationMode != 1 && getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			landscape = false;
		}
		int displayWidth;
		// The navigation bar height is added when the reported screen is in the other orientation,
		// since then the wanted side does not include the bar.
		if (landscape) {
			displayWidth = Math.max(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
			if (ScreenUtil.screenHeight > ScreenUtil.screenWidth) {
				displayWidth += ScreenUtil.navigationBarHeight;
			}
		} else {
			displayWidth = Math.min(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
			if (ScreenUtil.screenHeight < ScreenUtil.screenWidth) {
				displayWidth += ScreenUtil.navigationBarHeight;
			}
		}

		// An exact fit yields one icon fewer. Example: width 1080, icon 216 gives 1080/216 = 5
		// with no remainder, so 4; width 1080, icon 192 gives 5.625, truncated to 5.
		int fitCount = (int) (displayWidth % appIconSize == 0.0f ? displayWidth / appIconSize - 1.0f
				: displayWidth / appIconSize);
		// At least 7 items on large screens and 5 on others, whatever fits, so narrow widths still
		// get the minimum.
		int maxDockItems;
		if (ScreenUtil.isLargeScreen) {
			maxDockItems = Math.max(fitCount, 7);
		} else {
			maxDockItems = Math.max(fitCount, 5);
		}

		// setMaxItems pushes the count to the drag handler and dockLayout as well.
		setMaxItems(maxDockItems);

		// Centre icons in their cells. Example: width 1080, icon 192 and 5 items give cells of
		// 216, so dockOffsetX = (216 - 192) / 2 = 12.
		dockOffsetY = (int) ((dockLayoutHeight - appIconSize) / 2.0f);
		dockOffsetX = (int) ((displayWidth / maxDockItems - appIconSize) / 2.0f);
	}

	/**
	 * The list is kept by reference and sorted in place; invalid and surplus items are removed
	 * from it and from the store before the views are bound.
	 */
	public void setItems(ArrayList infos) {
		itemInfos = infos;
		Collections.sort(infos, new DockItemComparator());
		removeInvalidItems();
		dockLayout.bindItems(infoMap, infos);
	}

	/**
	 * Removes the views of the given shortcuts; DockItemRemover updates the model and store,
	 * collects the removed views and says whether the change should animate.
	 */
	public void removeDockItems(ArrayList shortcuts) {
		ArrayList removedItems = new ArrayList<>();
		boolean animate = DockItemRemover.removeShortcutsFromDock(itemInfos, infoMap, dockLayout.getNormalLayout(),
				shortcuts, dataManager, removedItems, dockLayout.getNormalLayoutCount());

		if (removedItems.size() > 0) {
			// An ongoing drag is ended without a drop, since the view it came from may be gone.
			if (dragging) {
				dragController.completeDrag(this, false, false);
				dragging = false;
			}
			dragHandler.refreshCounts();
			DockLinearLayout layout = dockLayout.getCurrentLayout();

			// With animation, auto layout stays off so the remaining views keep their places until
			// settleItems slides them; without it, the strip is hidden and laid out again at once.
			if (animate) {
				layout.setAutoLayout(false);
			} else {
				layout.setVisibility(GLView.INVISIBLE);
			}

			// Each removed view is taken out of the strip and cleaned up.
			for (GLView item : (ArrayList<GLView>) removedItems) {
				layout.removeView(item);
				item.cleanup();
			}

			if (animate) {
				settleItems();
			} else {
				relayoutItems();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		// The bounds cover a normal-height band sitting bottomOffset above the bottom. Example: h
		// 1920, offset 0, normal height 240 gives a band from 1680 to 1920.
		float nHeight = dockConfig.normalHeight * scale;
		normalHeight = (int) nHeight;
		expandedHeight = (int) dockConfig.expandedHeight;
		float bOffset = bottomOffset;
		bounds.set(0, (int) (h - bOffset - nHeight), w, (int) (h - bOffset));
		dockLayout.setDockHeight(normalHeight);
	}

	@Override
	public void onAlphaChanged(float deltaY) {
		// The glow is sized from the folder icon size and the dock's current scale: with a 100 px
		// icon and deltaY 1 the drawable is 130 px and the glow radius 30 px.
		int size;
		if (ScreenUtil.isLargeScreen) {
			size = getResources().getDimensionPixelSize(R.dimen.folder_icon_pad);
		} else {
			size = getResources().getDimensionPixelSize(R.dimen.folder_icon);
		}

		drawableSize = (int) (size * deltaY * 1.3);
		glowRadius = size * 0.3f * deltaY;
		if (backgroundDrawable != null) {
			backgroundDrawable.setBounds(0, 0, drawableSize, drawableSize);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Lays out children side by side, each one view width wide, in a band of expanded height
		// that sits bottomOffset above the bottom edge; the first child fills the dock's width.
		int cnt = getChildCount();
		int width = right - left;
		int height = bottom - top;
		float dHeight = dockConfig.expandedHeight;
		float bOffset = bottomOffset;

		int childtop = (int) (height - dHeight - bOffset);
		int childbottom = (int) (height - bOffset);
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				GLView child = getChildAt(i);
				if (child != null && child.getVisibility() != GLView.GONE) {
					child.layout(i * width, childtop, (i + 1) * width, childbottom);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured explicitly after the superclass pass.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(GLView child) {
		// Clicks do nothing while theme mix mode is attached (the check also opens the mix
		// picker), while a page switch is under way, while dockLayout is busy, or while layer 33
		// is shown.
		if (checkThemeMixMode() || isSwitching() || dockLayout.isBusy() || LayerManager.getInstance().hasLayer(33)) {
			return;
		}

		// Only views carrying an item tag react to clicks.
		Object tag = child.getTag();
		if (tag == null) {
			return;
		}

		LauncherScreen launcher = (LauncherScreen) launcherRef.get();
		if (tag instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) tag;
			if (launcher != null && info.intent != null) {
				// Two special actions are started right away; the click animation callback is
				// cleared first so the animation does not launch the intent a second time.
				if ("com.evrotia.intent.action.SHOW_FUNCMENU".equals(info.intent.getAction())) {
					if (child instanceof DockIconLayout) {
						((DockIconLayout) child).setClickAnimationCallback((FolderGatherCallback) null);
					} else {
						((GLModel3DView) child.findViewById(R.id.model))
								.setClickAnimationCallback((FolderGatherCallback) null);
					}
					launcher.startIntent(info.intent, null);
					return;
				}
				if ("com.evrotia.intent.action.SHOW_MENU".equals(info.intent.getAction())) {
					((GLModel3DView) child.findViewById(R.id.model))
							.setClickAnimationCallback((FolderGatherCallback) null);
					launcher.startIntent(info.intent, null);
					return;
				}
			}
			// Other shortcuts launch only when the click animation ends, through
			// onClickAnimationEnd, which reads currentView.
			currentView = child;
			animating = true;
			if (child instanceof IconView) {
				((GLModel3DView) child.findViewById(R.id.model)).setClickAnimationCallback(this);
			}
		} else if (tag instanceof UserFolderInfo) {
			// A folder click sends message 1113 and opens the folder from the folder's window x,
			// at the normal layout's top less 8 dp, offset by the folder's window y; workspace
			// scrolling is turned off first.
			LauncherApplication.sendMessage(1, this, 1113, 0, new Object[] { null });
			FolderViewContainer fc = (FolderViewContainer) child;
			fc.getLocationInWindow(tmpLocation);
			if (launcher != null) {
				int height = dockLayout.getNormalLayoutY() - ScreenUtil.dpToPx(8.0f);
				((Workspace) launcher.getLayer(1)).setScrollEnabled(false);
				launcher.openFolder(fc, new PointF(tmpLocation[0], height + tmpLocation[1]));
				if (FeatureFlags.debug) {
					ItemInfo itemInfo = (ItemInfo) fc.getTag();
					if (itemInfo != null) {
						LauncherHelper.scheduleTask(getApplicationContext(), itemInfo.id, null);
					}
				}
			}
		}
	}

	/**
	 * Consumes every long click. A long click on an empty strip opens the add-icon layer when
	 * there is room; one on an item starts the long-click animation whose end decides between drag
	 * and menu.
	 */
	@Override
	public boolean onLongClick(GLView child) {
		// Ignored while switching pages, on a special page, or while layer 33 is shown.
		if (isSwitching() || dockLayout.isInSpecialPage() || LayerManager.getInstance().hasLayer(33)) {
			return true;
		}

		// Theme mix mode and a locked screen each show a tip instead; the locked case also gives
		// haptic feedback.
		if (ThemeMixManager.getInstance().isAttached()) {
			ToastHelper.show(R.string.mix_theme_request_exit_tips);
			return true;
		} else if (LauncherApplication.getSettingsManager().getLockPrefs().isLocked()) {
			performHapticFeedback(0, 1);
			ToastHelper.show(R.string.screen_locked);
			return true;
		}

		// The strip itself was long-pressed: insertIndex is derived from the last touch-down x
		// before the add-icon layer shows.
		if (child instanceof DockLinearLayout) {
			if (dockLayout.getItemCount() >= maxItems) {
				return true;
			}
			if ((LauncherScreen) launcherRef.get() != null) {
				computeInsertIndex();
				LayerManager.getInstance().showDockAddIcon();
				return true;
			}
		}

		Object tag = child.getTag();
		if (tag == null || !(tag instanceof ItemInfo)) {
			return true;
		}

		currentView = child;
		// Item views without a dock_index tag cannot be dragged; relayoutItems keeps that tag
		// equal to the view's child position.
		Object index = child.getTag(R.integer.dock_index);
		if (index == null) {
			return true;
		}
		dragIndex = (Integer) index;
		dragHandler.insertIndex = dragIndex;

		// Cleared here so that a finger lift before the animation ends flips it back, turning the
		// long click into a bounce and popup menu instead of a drag.
		longPressed = false;
		longClickAnim = new LongClickIconAnim(false);
		longClickAnim.setAnimationListener(this);
		child.startAnimation(longClickAnim);

		// The animation listener is this dock; onAnimationEnd continues from here.
		ToastHelper.show(R.string.tips_drag_out_for_select);
		return true;
	}

	// Leaves theme mix mode first; a consumed click does nothing else.
	private boolean checkThemeMixMode() {
		// Returns true when theme mix mode was attached, after opening the dock's mix picker.
		boolean isExitThemeMixMode = false;
		if (ThemeMixManager.getInstance().isAttached()) {
			ThemeMixManager.getInstance().show(mContext, ThemeMixItem.dock);
			isExitThemeMixMode = true;
		}
		return isExitThemeMixMode;
	}

	public void setDragController(DragController controller) {
		dragController = controller;
	}

	/**
	 * Called on this dock as drag source. A successful drop elsewhere removes the item from the
	 * model and, unless the target handles the view itself, from the strip; a failed drop slides
	 * the items back and sends the drag view home.
	 */
	@Override
	public void onDropCompleted(Object target, Object dragInfo, boolean success, DropAnimationInfo animationInfo) {
		if (dragInfo instanceof ItemInfo) {
			if (success) {
				// Drops back onto the dock are handled in onDrop, so only other targets are
				// handled here.
				if (!(target instanceof Dock) && dockOperator != null) {
					dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
					// An item at index -1 is removed if there is one; otherwise the item at the
					// drag handler's insert slot is removed and the rest renumbered.
					if (dockOperator.findItem(itemInfos, -1, dockLayout.getNormalLayoutCount()) != null) {
						dockOperator.removeItem(itemInfos, -1, false, dockLayout.getNormalLayoutCount());
					} else {
						dockOperator.removeItem(itemInfos, dragHandler.insertIndex, true, dockLayout.getNormalLayoutCount());
					}
					// The delete zone and the workspace take care of the dragged view, so only
					// other targets remove it here.
					if (!(target instanceof DeleteZone) && !(target instanceof Workspace)) {
						removeCurrentView();
					}
				}
			} else {
				// Failed drop: the counts are refreshed and, if another target refused it, each
				// visible child slides from the left tracked in its DockViewTag back to its
				// computed cell while being renumbered.
				dragHandler.refreshCounts();
				if (target != this) {
					int cnt = dockLayout.getItemCount();
					dockLayout.getCurrentLayout().setAutoLayout(false);
					dockLayout.getCurrentLayout().computeItemRects(cnt);
					animCount = 0;
					// Each child's dock_index tag and model index are set to its child position as
					// it is animated.
					for (int i = 0; i < cnt; i++) {
						GLView child = dockLayout.getCurrentLayout().getChildAt(i);
						if (child != null) {
							child.setTag(R.integer.dock_index, Integer.valueOf(i));
							DockItemInfo info = (DockItemInfo) infoMap.get(child);
							if (info != null) {
								info.index = i;
							}
							if (child.isVisible()) {
								DockViewTag current = (DockViewTag) child.getTag(R.integer.dock_view_left);
								Animation a = new TranslateAnimation(current.currentLeft - child.getLeft(), 0.0f, 0.0f, 0.0f);
								a.setInterpolator(new AccelerateDecelerateInterpolator());
								a.setDuration(400L);
								a.setFillAfter(true);
								a.setAnimationListener(new DockReorderListener(this));
								child.startAnimation(a);
								animCount++;
							}
						}
					}

					// The drag view returns to the target computed when the drag started, in 400
					// ms, with animation type 2.
					animationInfo.setTarget(targetX, targetY);
					animationInfo.setDuration(400);
					animationInfo.setAnimationType(2);
				} else {
					relayoutItems();
				}
			}

			// The drag from this dock is over either way.
			dragIndex = -1;
		}
	}

	@Override
	public void onDragStarted(DragSource source, Object dragInfo, int action) {
	}

	@Override
	public void onDragEnd() {
	}

	@Override
	public boolean onDrop(DragSource source, int dropX, int dropY, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DropAnimationInfo dragExtend) {
		// A visible preview can take over the drop in several branches below, and is told when the
		// drop finishes.
		boolean previewVisible;
		if (preview == null) {
			previewVisible = false;
		} else {
			previewVisible = preview.isVisible();
		}
		boolean accepted;
		// Anything that is not an ItemInfo is refused.
		if (!(dragInfo instanceof ItemInfo)) {
			if (previewVisible) {
				preview.onDropFinished();
			}
			accepted = false;
		} else if (((ItemInfo) dragInfo).itemType == 4) {
			if (source instanceof Workspace) {
				if (previewVisible) {
					dragController.setDropTarget((DropTarget) preview);
					return preview.onDrop(source, dropX, dropY, xOffset, yOffset, dragView, dragInfo, dragExtend);
				}
				((Workspace) source).dropFromDock(dropX, dropY, xOffset, yOffset, dragInfo, this);
			}
			accepted = false;
		} else {
			// si stays null for items that are not shortcuts; the folder branches below rely on
			// it.
			ShortcutInfo si = null;
			if (dragInfo instanceof ShortcutInfo) {
				si = (ShortcutInfo) dragInfo;
			}

			// The drag handler's state picks the outcome: 0 reorders, 1 adds, 2 builds a folder, 3
			// adds to a folder and -1 means the dock is full. Only states 1 to 3 count as
			// accepted, though the folder paths can still refuse.
			int dragMode = dragHandler.dragState;
			if (dragMode == 0) {
				dragHandler.commitReorder();
			}
			dragHandler.finishDrag();
			accepted = dragMode != 0 && dragMode != -1;
			// The slot the drop resolves to; -1 means no slot was chosen.
			int toIndex = dragHandler.insertIndex;
			String statsName = null;
			// A drag that started on this dock.
			if (source == this) {
				int[] point = { dropX - xOffset, dropY - yOffset };
				if (dragMode == 2) {
					createFolderFromDock(si, toIndex, dragView, point);
					statsName = "scr_051";
				} else if (dragMode == 3) {
					statsName = "scr_052";
					accepted = addToFolderFromDock(dragExtend, dragInfo, toIndex, dragView, point);
				} else if (dragMode == 0) {
					// No slot chosen: the items from dragIndex up get their indexes raised by one
					// and the item at -1 returns to dragIndex. Example: with 4 items and dragIndex
					// 1, indexes 3, 2, 1 become 4, 3, 2 and the item at -1 becomes 1.
					if (toIndex == -1) {
						for (int i = dragHandler.getCurrentCount() - 1; i >= dragIndex; i--) {
							dockOperator.findItem(itemInfos, i, dockLayout.getNormalLayoutCount()).index = i + 1;
						}
						dockOperator.findItem(itemInfos, -1, dockLayout.getNormalLayoutCount()).index = dragIndex;
						dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
					} else if (toIndex != dragIndex) {
						dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
						moveCurrentTo(toIndex);
						int limit = Math.min(toIndex, dockLayout.getItemCount() - 1);
						Rect r = ((DockCell) dockLayout.getCurrentLayout().getItemRects().get(limit)).layoutRect;
						targetX = r.left * dockLayout.scaleFactor + dockLayout.sideInset;
						targetY = r.top + dockLayout.getNormalLayoutY();
					}
					dragController.setDropAnimating(true);
					animateDrop(dragView, dropX, dropY, xOffset, yOffset, targetX, targetY, source);
				} else if (dragIndex != toIndex) {
					if (((ItemInfo) dragInfo).itemType == 1) {
						statsName = "scr_055";
					} else {
						statsName = "scr_062";
					}
					if (dockLayout.getItemCount() == 1) {
						accepted = false;
						dragController.setDropAnimating(true);
						animateDrop(dragView, dropX, dropY, xOffset, yOffset, targetX, targetY, source);
					} else {
						dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
						moveCurrentTo(toIndex);
						Rect r = ((DockCell) dockLayout.getCurrentLayout().getItemRects().get(toIndex)).layoutRect;
						targetX = r.left * dockLayout.scaleFactor + dockLayout.sideInset;
						targetY = r.top + dockLayout.getNormalLayoutY();
						dragController.setDropAnimating(true);
						animateDrop(dragView, dropX, dropY, xOffset, yOffset, targetX, targetY, source);
					}
				} else {
					dragController.setDropAnimating(true);
					animateDrop(dragView, dropX, dropY, xOffset, yOffset, targetX, targetY, source);
				}
			} else {
				// A drag that started elsewhere; stats names depend on the item type when the
				// source is the workspace.
				int[] point = { dropX - xOffset, dropY - yOffset };
				if (dragInfo instanceof ItemInfo) {
					int itemType = ((ItemInfo) dragInfo).itemType;
					if (source instanceof Workspace) {
						if (itemType == 1) {
							statsName = "scr_014";
						} else if (itemType == 2) {
							statsName = "scr_043";
						}
					}
				}

				// Add: the item is inserted at the slot and the drag view flies into that cell.
				if (dragMode == 1) {
					addItemAt(dragInfo, toIndex);
					Rect r = ((DockCell) dockLayout.getCurrentLayout().getItemRects().get(toIndex)).layoutRect;
					targetX = r.left * dockLayout.scaleFactor + dockLayout.sideInset;
					targetY = r.top + dockLayout.getNormalLayoutY();
					dragController.setDropAnimating(true);
					animateDrop(dragView, dropX, dropY, xOffset, yOffset, targetX, targetY, source);
				} else if (dragMode == 2) {
					createFolderWithItem(si, toIndex, dragView, point);
				} else if (dragMode == 3) {
					accepted = addToFolder(dragExtend, si, toIndex, dragView, point);
					// A folder filled from the app drawer's multi-select is remembered so
					// onFolderChanged can clear the selection.
					if (accepted) {
						draggingFromAppDrawer = source instanceof Appdrawer2DGridView
								&& (si.itemType == 6 || si.itemType == 7);
					}
				} else if (dragMode == 0 || dragMode == -1) {
					if (dragMode == -1) {
						ToastHelper.show(R.string.tips_dock_full);
					}
					if (previewVisible) {
						dragController.setDropTarget((DropTarget) preview);
						return preview.onDrop(source, dropX, dropY, xOffset, yOffset, dragView, dragInfo, dragExtend);
					}

					// If the handler opened a gap, items after the slot move back one index and
					// the strip is laid out again. Example: slot 2 with 5 items moves items 3 and
					// 4 to 2 and 3.
					if (dragHandler.getCurrentCount() != dragHandler.getBaseCount()) {
						int cnt = dragHandler.getCurrentCount();
						for (int i = toIndex + 1; i < cnt; i++) {
							DockItemInfo info = dockOperator.findItem(itemInfos, i, dockLayout.getNormalLayoutCount());
							if (info != null) {
								info.index = i - 1;
							}
						}
						dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
						relayoutItems();
					}

					// The workspace gets the item back through dropFromDock; a drag from the app
					// drawer is handed to the workspace as its drop.
					if (source instanceof Workspace) {
						((Workspace) source).dropFromDock(dropX, dropY, xOffset, yOffset, dragInfo, this);
					} else if (source instanceof Appdrawer2DGridView) {
						dragHandler.clearDropIndicator();
						Workspace workspace = (Workspace) LauncherApplication.getLauncherHost().getLayer(1);
						dragController.setDropTarget((DropTarget) workspace);
						workspace.onDrop(source, dropX, dropY, xOffset, yOffset, dragView, dragInfo, dragExtend);
					}
				}
			}

			if (statsName != null) {
				StatsReporter.report(getApplicationContext(), statsName, null);
			}

			// Remembered for completeDrag at the end of the drop animation.
			dropSucceeded = accepted;
			if (previewVisible) {
				preview.onDropFinished();
			}
		}
		return accepted;
	}

	@Override
	public void onDragEnter(DragSource source, int dropX, int dropY, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// The drag handler works on the strip shown now; auto layout lets the strip move items
		// aside while hovering.
		dragging = true;
		currentLayout = dockLayout.getCurrentLayout();
		dragHandler.setDockLayout(currentLayout);
		dragHandler.onDragEnter(source, dragHandler.insertIndex, dropX, dropY, dragView, dragInfo);
		dockLayout.getCurrentLayout().setAutoLayout(true);
	}

	@Override
	public void onDragOver(DragSource source, int dropX, int dropY, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Drags from other sources count as moved at once; drags from this dock only after leaving
		// the slop square.
		if (source != this || Math.abs(dragController.getStartX() - dropX) > dragSlop
				|| Math.abs(dragController.getStartY() - dropY) > dragSlop) {
			moved = true;
		}

		// The handler is fed hover positions only while it is not ready; type 4 items never open a
		// slot.
		if (!dragHandler.isReady()) {
			ItemInfo item = null;
			if (dragInfo != null && dragInfo instanceof ItemInfo) {
				item = (ItemInfo) dragInfo;
			}
			if (item != null && item.itemType != 4) {
				dragHandler.onDragOver(source, dragHandler.insertIndex, dropX, dropY, xOffset, yOffset, dragView,
						item);
			}
		}
	}

	@Override
	public void onDragExit(DragSource source, int dropX, int dropY, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Leaving the dock resets the drag state to reorder.
		if (dragInfo instanceof ItemInfo) {
			Rect frame = bounds;
			dragHandler.dragState = 0;
			dragging = false;
			// The pointer is still inside the dock bounds, so the indicator is cleared and the
			// strip laid out again; otherwise the handler closes its gap and auto layout is turned
			// off so items stay where they are.
			if (frame.contains(dropX, dropY)) {
				dragHandler.clearDropIndicator();
				relayoutItems();
			} else {
				dragHandler.onDragExit(source, dragHandler.insertIndex);
				dockLayout.getCurrentLayout().setAutoLayout(false);
			}
		}
	}

	@Override
	public void onDragHover(DragSource source, int dropX, int dropY, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
	}

	@Override
	public void setDragPosition(int pos) {
	}

	/**
	 * Reports the same constant whatever setDragPosition receives.
	 */
	@Override
	public int getDragPosition() {
		return 5;
	}

	/**
	 * Every drag is offered to onDrop, which decides.
	 */
	@Override
	public boolean canAccept(DragSource source, int dropX, int dropY, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		return true;
	}

	@Override
	public boolean handleMessage(Object sender, int msgId, int arg, Object... objects) {
		// Dispatches application messages by id; every case returns false.
		switch (msgId) {
			case 202:
				LauncherApplication.getIconCache().cleanup();
				break;
			case 203:
				clearPositions();
				break;
			// Themes and custom icons: 213 reloads the glow, 219 reloads custom icons, 220 reloads
			// the dock background.
			case 213:
				reloadGlowDrawable();
				break;
			case 219:
				reloadCustomIcons();
				break;
			case 220:
				dockLayout.reloadBackground();
				break;
			// Theme mix changes refresh shortcut icons for the icon and folder items, and the glow
			// for the dock item.
			case 224:
				if (arg == ThemeMixItem.icon.ordinal()) {
					dockLayout.refreshShortcutIcons();
					break;
				}
				if (arg == ThemeMixItem.dock.ordinal()) {
					reloadGlowDrawable();
					break;
				}
				if (arg == ThemeMixItem.folder.ordinal()) {
					dockLayout.refreshShortcutIcons();
				}
				break;
			case 225:
				if (dockLayout != null) {
					dockLayout.setScrollerVisible(false);
				}
				break;
			case 226:
				if (dockLayout != null) {
					dockLayout.setScrollerVisible(true);
				}
				break;
			// dockMode is read by draw and dispatchDraw.
			case 1126:
				dockMode = arg;
				break;
			// Slides the dock away for the layer in arg.
			case 2005:
				slideDock(false, arg);
				break;
			// Acts only in the normal state: layers 0 to 3 switch dockLayout straight to that page
			// and set state 0, other layers swipe with arg 0 or slide the dock otherwise.
			case 2006:
				if (dockState == 1) {
					int layer = (Integer) objects[0];
					if (layer != 2 && layer != 1 && layer != 0 && layer != 3) {
						if (arg == 0) {
							dockLayout.startSwipe(2, 2);
							break;
						}
						slideDock(true, arg);
						break;
					}
					dockLayout.switchTo(layer);
					dockState = 0;
				}
				break;
			case 2009:
				inputLocked = false;
				break;
			case 2012:
			case 6020:
				resetState();
				break;
			// Message 2013 sets the add slot to the middle of the strip, such as slot 2 for 5
			// items, and plays the strip's enter animation.
			case 2013:
				insertIndex = dockLayout.getItemCount() / 2;
				dockLayout.getCurrentLayout().playEnterAnimation();
				break;
			// Copies the custom icon fields of the given item onto the info of currentView and
			// writes it to the store.
			case 2016: {
				ItemInfo ii = (ItemInfo) objects[0];
				if (ii != null && currentView != null) {
					DockItemInfo dii = (DockItemInfo) infoMap.get(currentView);
					if (dii != null) {
						dii.iconTypeCustom = ii.iconTypeCustom;
						dii.iconPackageCustom = ii.iconPackageCustom;
						dii.iconPathCustom = ii.iconPathCustom;
						dii.iconBitmapCustom = ii.iconBitmapCustom;
						dii.iconBitmapCustom2 = ii.iconBitmapCustom2;
						if (ii instanceof ShortcutInfo) {
							dii.icon2 = ((ShortcutInfo) ii).getIcon();
						}
						if (dataManager != null) {
							dataManager.updateItem(dii);
						}
					}
				}
				break;
			}
			// Stores the chosen gesture intent and action on currentView's item for performGesture
			// to run later.
			case 2017: {
				Intent intent = (Intent) objects[0];
				if (intent != null && currentView != null) {
					DockItemInfo dii = (DockItemInfo) infoMap.get(currentView);
					dii.gestureIntent = intent;
					dii.gestureAction = arg;
					if (dataManager != null) {
						dataManager.updateItem(dii);
					}
				}
				break;
			}
			case 2022:
				snapToCurrentScreen();
				break;
			// The dock slides up from below by the gap between its height and the normal layout's
			// top, over 500 ms.
			case 3026: {
				Animation translate = new TranslateAnimation(0.0f, 0.0f, getDockHeight() - getContentTop(), 0.0f);
				translate.setDuration(500L);
				startAnimation(translate);
				break;
			}
			case 4010:
				dockLayout.finishAnimation();
				break;
			// Renames currentView's item; message 6003 applies a new folder content list.
			case 6001:
				renameCurrent(objects[0].toString());
				break;
			case 6003:
				if (objects != null && objects.length > 0 && objects[0] instanceof ArrayList) {
					updateFolderContents((ArrayList) objects[0]);
				}
				break;
			// Folder opening: with the preview effect on the dock only marks the dialog pending;
			// otherwise it slides away unless arg is 0 for a folder container.
			case 6008:
				if (preferences.isPreviewEffectEnabled()) {
					folderDialogPending = true;
					break;
				}
				if (objects != null && objects[0] != null) {
					GLView child = (GLView) objects[0];
					if (arg != 0 || !(child instanceof FolderViewContainer)) {
						animateForFolder(true, child);
					}
					folderDialogPending = true;
				}
				break;
			// Folder closing: without the preview effect and while visible, the dock slides back
			// except for arg 0 with a folder container; otherwise the animation is cleared and the
			// pending flag dropped.
			case 6009:
				if (!preferences.isPreviewEffectEnabled() && isVisible()) {
					if (objects != null && objects[0] != null) {
						GLView child = (GLView) objects[0];
						if (arg == 0 && child instanceof FolderViewContainer) {
							folderDialogPending = false;
							break;
						}
						animateForFolder(false, child);
					}
					break;
				}
				clearAnimation();
				folderDialogPending = false;
				break;
			// Removes the given folder with the delete animation, unless a folder is already being
			// shrunk or the folder has no parent.
			case 6012:
				if (objects != null && objects[0] instanceof FolderViewContainer && !folderRemoving) {
					openFolderContainer = (FolderViewContainer) objects[0];
					if (openFolderContainer != null && openFolderContainer.getGLParent() != null) {
						startRemoveAnimation(openFolderContainer);
					}
				}
				break;
			// arg 0 removes the folder now; any other arg waits for animateForFolder to close a
			// lone folder, then message 6025.
			case 6018:
				if (objects != null && objects[0] instanceof FolderViewContainer) {
					openFolderContainer = (FolderViewContainer) objects[0];
					if (arg == 0) {
						startRemoveAnimation(openFolderContainer);
						break;
					}
					folderPending = true;
				}
				break;
			// Replaces the folder with the given shortcut through shrinkFolder.
			case 6022:
				if (objects != null && objects.length > 1) {
					openFolderContainer = (FolderViewContainer) objects[0];
					pendingShortcut = (ShortcutInfo) objects[1];
					shrinkFolder(openFolderContainer, pendingShortcut);
				}
				break;
			case 6025:
				if (folderPendingOpen) {
					folderPendingOpen = false;
					startRemoveAnimation(openFolderContainer);
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Slides dock content out when a folder opens and back when it closes. For dock-created
	 * folders (type 2) the other items slide; for any other view the whole dock slides by its
	 * height.
	 */
	public void animateForFolder(boolean openning, GLView view) {
		if (view instanceof FolderViewContainer && ((FolderViewContainer) view).getFolderType() == 2) {
			int count = dockLayout.getItemCount();
			// With one item there is nothing else to slide; closing only clears the dialog flag
			// and arms the pending removal for message 6025.
			if (count == 1) {
				if (!openning) {
					folderDialogPending = false;
					if (folderPending) {
						folderPendingOpen = true;
						folderPending = false;
					}
				}
			} else {
				// The strip is made visible first because it may have been hidden by
				// removeDockItems.
				int[] loc = new int[2];
				DockLinearLayout dockLinearLayout = dockLayout.getCurrentLayout();
				dockLinearLayout.setVisibility(GLView.VISIBLE);
				int finished = 0;
				for (int index = 0; index < count; index++) {
					GLView child = dockLinearLayout.getChildAt(index);
					// Every child except the folder slides; the listener goes on the last of them
					// (finished reaches count - 1), so it runs once.
					if (!(child instanceof FolderViewContainer) || (FolderViewContainer) child != view) {
						child.getLocationInWindow(loc);
						finished++;
						AnimationSet set = FolderAnimations.createSlideAnimation(openning, child, loc[0], 0.0f, loc[1],
								loc[1] + getHeight(), false);
						if (finished == count - 1) {
							set.setAnimationListener(new DockLayoutAnimationListener(this, openning, dockLinearLayout));
						}
					}
				}
			}
		} else {
			// Other views: the whole dock slides from its window y down by its own height; on
			// closing, a listener resets the dock's animation state.
			int[] loc = new int[2];
			getLocationInWindow(loc);
			Animation animation = FolderAnimations.createSlideAnimation(openning, this, loc[0], 0.0f, loc[1],
					loc[1] + getHeight(), false);
			if (!openning) {
				animation.setAnimationListener(new DockAnimatingResetListener(this));
			}
		}
	}

	/**
	 * Stored only; dispatchDraw applies it around the children.
	 */
	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void draw(GLCanvas canvas) {
		// Mode 2 suppresses all dock drawing.
		if (dockMode != 2) {
			super.draw(canvas);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Children are drawn under CanvasSaver's scale mode 2, anchored at the bottom centre, and
		// with this dock's alpha; both are restored after.
		if (dockMode != 2) {
			// A save count of -1 means nothing was saved, so there is nothing to restore.
			int saveCount = CanvasSaver.applyScale(canvas, mWidth / 2, mHeight, 2);
			int savedAlpha = canvas.getAlpha();
			if (alpha != 255) {
				canvas.multiplyAlpha(alpha);
			}
			super.dispatchDraw(canvas);
			// The theme mix background is drawn after the children, so it lies over them.
			drawThemeMixBackground(canvas);
			if (alpha != 255) {
				canvas.setAlpha(savedAlpha);
			}
			if (saveCount != -1) {
				canvas.restoreToCount(saveCount);
			}
		}
	}

	/**
	 * Draws the theme mix background while mix mode is attached, with the dock item's alpha, sized
	 * to the band of the current page.
	 */
	private void drawThemeMixBackground(GLCanvas canvas) {
		ThemeMixManager mixManager = ThemeMixManager.getInstance();
		if (mixManager.isAttached()) {
			int itemAlpha = mixManager.getItemAlpha(ThemeMixItem.dock);
			if (itemAlpha > 0 && mixManager.getBgDrawable() != null) {
				GLDrawable drawable = mixManager.getBgDrawable();
				int height = normalHeight;
				// Page 0 uses the expanded height less 16 dp, page 2 the expanded height less 28
				// dp, other pages the normal height.
				if (dockLayout.getCurrentPage() == 0) {
					height = expandedHeight - ScreenUtil.dpToPx(16.0f);
				} else if (dockLayout.getCurrentPage() == 2) {
					height = expandedHeight - ScreenUtil.dpToPx(28.0f);
				}
				// Bounds are reset only when the size changed, anchored to the dock's bottom edge.
				if (drawable.getBounds().width() != getWidth() || drawable.getBounds().height() != height) {
					drawable.setBounds(0, getHeight() - height, getWidth(), getHeight());
				}
				int savedAlpha = canvas.getAlpha();
				canvas.multiplyAlpha(itemAlpha);
				drawable.draw(canvas);
				canvas.setAlpha(savedAlpha);
			}
			// Invalidated every frame while mix mode is attached, so the background follows alpha
			// changes without further messages.
			invalidate();
		}
	}

	@Override
	public long getLayerId() {
		return 5L;
	}

	@Override
	public void getHitRect(Rect hitRect) {
		// No drop area while a folder dialog is pending or the preview is opened; preview must
		// already be set.
		if (!folderDialogPending && !preview.isOpened()) {
			hitRect.set(bounds);
		} else {
			hitRect.setEmpty();
		}
	}

	/**
	 * Window coordinates are reported as screen coordinates.
	 */
	@Override
	public void getLocationOnScreen(int[] position) {
		super.getLocationInWindow(position);
	}

	/**
	 * Applies a new folder content list to currentView's folder and writes only the differences to
	 * the store. Example: old {A, B}, new {B, C} removes A and adds C.
	 */
	private void updateFolderContents(ArrayList children) {
		DockItemInfo info = (DockItemInfo) infoMap.get(currentView);
		if (info != null) {
			ArrayList newFolder = new ArrayList<>(children);
			ArrayList idRemove = new ArrayList<>();
			ArrayList idAdd = new ArrayList<>();
			// Membership is decided by the list's contains, so equal items count as the same.
			for (ShortcutInfo item : info.children) {
				if (!newFolder.contains(item)) {
					idRemove.add(item);
				}
			}
			for (ShortcutInfo item : (ArrayList<ShortcutInfo>) newFolder) {
				if (!info.children.contains(item)) {
					idAdd.add(item);
				}
			}
			// The model list is replaced before the view gets the new contents, then the store is
			// updated and currentView released.
			info.children.clear();
			info.children.addAll(newFolder);
			((FolderViewContainer) currentView).setContents(newFolder);
			dataManager.removeItemsFromDock(idRemove, info.id);
			dataManager.addItemsToDock(idAdd, info.id);
			currentView = null;
		}
	}

	/**
	 * Adds a dropped item to the model and the strip at the given slot; a system shortcut is
	 * copied and created through the editor instead.
	 */
	private void addItemAt(Object itemInfo, int dropIndex) {
		if (itemInfo instanceof SystemShortcut) {
			if (dockOperator != null && launcherRef != null) {
				SystemShortcut shortcut = new SystemShortcut((SystemShortcut) itemInfo);
				dockOperator.buildCreateShortcut(shortcut, (LauncherScreen) launcherRef.get(), dropIndex);
			}
		} else {
			ItemInfo item = (ItemInfo) itemInfo;
			// A shortcut of type 1 leaves any folder it came from.
			if (item.itemType == 1) {
				item.folderId = -1L;
			}
			DockItemInfo info = new DockItemInfo(item, dropIndex, null);
			// Indexes are brought up to date before inserting so the new item lands in the right
			// place.
			dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
			dockOperator.addItem(itemInfos, info, dropIndex, false, dockLayout.getNormalLayoutCount());
			addItemView(info);
		}
	}

	/**
	 * Turns the hovered dock item and the dropped shortcut into a new folder: the editor builds
	 * the folder info, a folder container replaces the hovered view, and a copy of the hovered
	 * icon flies into it while the drop view stays on top.
	 */
	private void createFolderWithItem(ShortcutInfo si, int index, DragView dragView, int[] point) {
		// hoverIndex is the item under the pointer; index is the slot the handler would insert at.
		int nowIndex = dragHandler.hoverIndex;
		if (si == null || dockOperator == null) {
			return;
		}

		dragHandler.clearDropIndicator();
		glowState = 0;
		// True when the handler's count differs from the strip's, meaning a gap was opened for the
		// drop.
		boolean truncated = dragHandler.getCurrentCount() != dockLayout.getItemCount();
		si.folderId = -1L;
		DockItemInfo info = dockOperator.createFolder(itemInfos, index, nowIndex, si, truncated,
				dockLayout.getNormalLayoutCount());

		if (info == null || info.itemType != 2) {
			return;
		}

		// Only a folder result (type 2) goes on; the container is tagged with the folder info and
		// uses this dock for clicks, long clicks and folder actions.
		UserFolderInfo fi = (UserFolderInfo) info.changeToItemInfo();
		openFolderContainer = new FolderViewContainer(getContext(), 1, fi);
		openFolderContainer.setTitleVisibility(GLView.GONE);
		openFolderContainer.setActionHandler(this);
		openFolderContainer.setFolderType(2);
		openFolderContainer.setTag(fi);
		openFolderContainer.setOnClickListener(this);
		openFolderContainer.setOnLongClickListener(this);

		// The folder is drawn where the hovered item currently appears, using the left tracked in
		// its DockViewTag converted to global x.
		GLView child = dockLayout.getCurrentLayout().getItemAt(nowIndex);
		int[] loc = tmpLocation;
		child.getLocationInWindow(loc);
		DockViewTag current = (DockViewTag) child.getTag(R.integer.dock_view_left);
		if (current != null) {
			loc[0] = current.currentLeft;
			loc[0] = toGlobalX(loc[0]);
		}
		openFolderContainer.setDrawPosition(loc);
		openFolderContainer.getFolderView().setOffsetLocation(point);

		LauncherScreen screen = (LauncherScreen) launcherRef.get();
		if (screen != null) {
			DragView dv = new DragView(screen.getTopContainer(), mContext, child, -child.getWidth() / 2,
					-child.getHeight() / 2);
			// Drag region: depth for scale 1 at index 2 and 255 at index 4; the copy starts at the
			// glow position less the scaled icon insets.
			float[] dragRegion = new float[5];
			dragRegion[2] = getDepthForScale(1.0f);
			dragRegion[4] = 255.0f;
			int offsetX = (int) (dockOffsetX * dockLayout.scaleFactor);
			dv.startDrag(glowX - offsetX, glowY - dockOffsetY, dragRegion, 0, 0);
			dragView.bringToFront();
			infoMap.remove(child);

			// With a gap open, the hovered view moves one slot down when it lies after the gap,
			// and a placeholder fills the gap. Example: nowIndex 3, index 1 detaches child 2, puts
			// the placeholder at 1 and the folder at 3.
			if (dragHandler.getCurrentCount() != dockLayout.getItemCount()) {
				int currentIndex = nowIndex > index ? nowIndex - 1 : nowIndex;
				detachView(dockLayout.getCurrentLayout().getChildAt(currentIndex));
				placeholderView = new GLView(mContext);
				if (nowIndex > index) {
					dockLayout.getCurrentLayout().addViewInLayout(placeholderView, index, wrapParams, true);
				} else {
					dockLayout.getCurrentLayout().addViewInLayout(placeholderView, nowIndex, wrapParams, true);
				}
				dockLayout.getCurrentLayout().addView(openFolderContainer, nowIndex);
			} else {
				detachView(dockLayout.getCurrentLayout().getChildAt(nowIndex));
				dockLayout.getCurrentLayout().addView(openFolderContainer, nowIndex);
			}

			// The drag controller keeps the drop view until the folder's callback finishes the
			// drop.
			dragController.setDropAnimating(true);
			dragController.setKeepDragView(true);
			infoMap.put(openFolderContainer, info);
			animating = true;
			openFolderContainer.setListener(new DockFolderDropCallback(this, dv, dragView));
		}
	}

	/**
	 * Like createFolderWithItem, but the dropped shortcut comes from this dock, so both the
	 * hovered view and the dragged view leave the strip before the folder is inserted.
	 */
	private void createFolderFromDock(ShortcutInfo si, int index, DragView dragView, int[] point) {
		dragHandler.clearDropIndicator();
		glowState = 0;
		dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
		// A negative slot marks the drop as not tied to a slot for the editor.
		boolean valid = index >= 0;
		int nowIndex = dragHandler.hoverIndex;
		DockItemInfo info = dockOperator.createFolderFromPair(itemInfos, si, index, nowIndex, valid,
				dockLayout.getNormalLayoutCount());
		if (info == null || info.itemType != 2) {
			return;
		}
		// Here a gap shows as equal counts, since the dragged view still occupies its old place.
		boolean hasNew = dragHandler.getCurrentCount() == dockLayout.getItemCount();
		UserFolderInfo fi = (UserFolderInfo) info.changeToItemInfo();
		GLView child = dockLayout.getCurrentLayout().getItemAt(nowIndex);
		int[] loc = tmpLocation;
		child.getLocationInWindow(loc);
		DockViewTag current = (DockViewTag) child.getTag(R.integer.dock_view_left);
		if (current != null) {
			loc[0] = current.currentLeft;
			loc[0] = toGlobalX(loc[0]);
		}
		openFolderContainer = new FolderViewContainer(getContext(), 1, fi);
		openFolderContainer.setActionHandler(this);
		openFolderContainer.setTitleVisibility(GLView.GONE);
		openFolderContainer.setFolderType(2);
		openFolderContainer.setTag(fi);
		openFolderContainer.setOnClickListener(this);
		openFolderContainer.setOnLongClickListener(this);
		openFolderContainer.setDrawPosition(loc);
		openFolderContainer.getFolderView().setOffsetLocation(point);

		// Both views leave the strip and the map; currentView is released because its item now
		// lives in the folder.
		detachView(child);
		detachView(currentView);
		infoMap.remove(child);
		infoMap.remove(currentView);
		currentView = null;

		LauncherScreen screen = (LauncherScreen) launcherRef.get();
		if (screen != null) {
			DragView dv = new DragView(screen.getTopContainer(), mContext, child, -child.getWidth() / 2,
					-child.getHeight() / 2);
			float[] dragRegion = new float[5];
			dragRegion[2] = getDepthForScale(1.0f);
			dragRegion[4] = 255.0f;
			int offsetX = (int) (dockOffsetX * dockLayout.scaleFactor);
			dv.startDrag(glowX - offsetX, glowY - dockOffsetY, dragRegion, 0, 0);
			dragView.bringToFront();
			dragController.setDropAnimating(true);
			dragController.setKeepDragView(true);
			animating = true;
			openFolderContainer.setListener(new DockFolderDropCallbackAlt(this, dv, dragView));
			// The placeholder keeps the gap: one slot before the hover position when that lies
			// after the drop slot, at the hover position otherwise; the folder goes to the hover
			// position.
			if (hasNew) {
				placeholderView = new GLView(mContext);
				if (nowIndex > index) {
					dockLayout.getCurrentLayout().addViewInLayout(placeholderView, nowIndex - 1, wrapParams, true);
					dockLayout.getCurrentLayout().addView(openFolderContainer, nowIndex);
				} else {
					dockLayout.getCurrentLayout().addViewInLayout(placeholderView, nowIndex, wrapParams, true);
					dockLayout.getCurrentLayout().addView(openFolderContainer, nowIndex);
				}
			} else {
				dockLayout.getCurrentLayout().addView(openFolderContainer, nowIndex);
			}
			infoMap.put(openFolderContainer, info);
		}
	}

	/**
	 * Moves a shortcut dragged from this dock into the hovered folder; the hovered view must be a
	 * folder container.
	 */
	private boolean addToFolderFromDock(DropAnimationInfo dragExtend, Object itemInfo, int dropIndex,
			DragView dragView, int[] point) {
		boolean result = true;
		dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
		boolean valid = dropIndex >= 0;
		int nowIndex = dragHandler.hoverIndex;
		openFolderContainer = (FolderViewContainer) dockLayout.getCurrentLayout().getItemAt(nowIndex);
		// A full folder refuses: message 207 shows the upper-limit text and the drop counts as
		// failed.
		if (openFolderContainer.isAvailable()) {
			boolean hasNew = dragHandler.getCurrentCount() == dockLayout.getItemCount();
			ShortcutInfo si = (ShortcutInfo) itemInfo;
			infoMap.remove(currentView);
			detachView(currentView);
			currentView = null;
			// With equal counts a placeholder keeps the dragged item's old gap, on the side of the
			// folder that the drop slot lies on.
			if (hasNew) {
				placeholderView = new GLView(mContext);
				if (nowIndex > dropIndex) {
					dockLayout.getCurrentLayout().addViewInLayout(placeholderView, nowIndex - 1, wrapParams, true);
				} else {
					dockLayout.getCurrentLayout().addViewInLayout(placeholderView, nowIndex + 1, wrapParams, true);
				}
			}

			int[] loc = tmpLocation;
			openFolderContainer.getLocationInWindow(loc);
			DockViewTag current = (DockViewTag) openFolderContainer.getTag(R.integer.dock_view_left);
			if (current != null) {
				loc[0] = current.currentLeft;
				loc[0] = toGlobalX(loc[0]);
			}
			openFolderContainer.setDrawPosition(loc);
			openFolderContainer.getFolderView().setOffsetLocation(point);
			openFolderContainer.setActionHandler(this);
			dragController.setDropAnimating(true);
			si.folderId = -1L;
			animating = true;
			openFolderContainer.addShortcutItem(dragView, si);
			dockOperator.moveShortcutIntoFolder(itemInfos, si, dropIndex, nowIndex, valid, dockLayout.getNormalLayoutCount());
		} else {
			// Refusal message for a full folder; the drag view then returns through the
			// refused-drop path.
			LauncherApplication.sendMessage(12, this, 207, 0,
					new Object[] { mContext.getString(R.string.folder_upper_limit) });
			result = false;
		}
		return result;
	}

	/**
	 * Strip-local x to global x. Example: scaleFactor 0.9, sideInset 20, x 100 gives 110.
	 */
	private int toGlobalX(int x) {
		return Math.round(x * dockLayout.scaleFactor + dockLayout.sideInset);
	}

	/**
	 * Adds a shortcut from another source into the hovered folder; a placeholder keeps the opened
	 * gap at the drop slot.
	 */
	private boolean addToFolder(DropAnimationInfo dragExtend, ShortcutInfo info, int dropIndex, DragView dragView,
			int[] point) {
		boolean result = true;
		// Opposite sense to addToFolderFromDock: a gap shows as differing counts here.
		boolean hasNew = dragHandler.getCurrentCount() != dockLayout.getItemCount();

		int nowIndex = dragHandler.hoverIndex;
		openFolderContainer = (FolderViewContainer) dockLayout.getCurrentLayout().getItemAt(nowIndex);
		if (openFolderContainer.isAvailable()) {
			if (hasNew) {
				placeholderView = new GLView(mContext);
				dockLayout.getCurrentLayout().addViewInLayout(placeholderView, dropIndex, wrapParams, true);
			}
			int[] loc = tmpLocation;
			openFolderContainer.getLocationInWindow(loc);
			DockViewTag current = (DockViewTag) openFolderContainer.getTag(R.integer.dock_view_left);
			if (current != null) {
				loc[0] = current.currentLeft;
				loc[0] = toGlobalX(loc[0]);
			}
			openFolderContainer.setDrawPosition(loc);
			openFolderContainer.getFolderView().setOffsetLocation(point);
			dragController.setDropAnimating(true);
			openFolderContainer.setActionHandler(this);
			animating = true;
			// Types 6 and 7 take the whole multi-selection: each selected view's shortcut is
			// copied, detached from any folder and added.
			if (info.itemType != 6 && info.itemType != 7) {
				info.folderId = -1L;
				openFolderContainer.addShortcutItem(dragView, info);
				dockOperator.addShortcutToFolder(itemInfos, info, dropIndex, nowIndex, hasNew, dockLayout.getNormalLayoutCount());
			} else {
				// Items picked by multi-select are all added to the folder
				MultiSelectManager msm = ((Workspace) LauncherApplication.getLauncherHost().getLayer(1))
						.getMultiSelectManager();
				if (msm != null && msm.getItems() != null) {
					ArrayList selectedViews = msm.getItems();
					// Copies are added, so the selected views keep their own infos.
					ArrayList children = new ArrayList<>(selectedViews.size());
					for (GLView child : (ArrayList<GLView>) selectedViews) {
						ShortcutInfo tag = (ShortcutInfo) child.getTag();
						ShortcutInfo si = new ShortcutInfo(tag);
						si.folderId = -1L;
						children.add(si);
					}
					openFolderContainer.addShortcuts(dragView, children);
					dockOperator.addItemsToFolder(itemInfos, children, dropIndex, nowIndex, hasNew,
							dockLayout.getNormalLayoutCount());
				}
			}
		} else {
			LauncherApplication.sendMessage(12, this, 207, 0,
					new Object[] { mContext.getString(R.string.folder_upper_limit) });
			result = false;
		}
		return result;
	}

	public int getDockHeight() {
		return dockLayout.getHeight();
	}

	public int getContentTop() {
		return dockLayout.getNormalLayoutY();
	}

	@Override
	public void onFolderChanged(long folderId, FolderViewContainer folderView) {
		if (!folderRemoving) {
			boolean hasPlaceholder = placeholderView != null;
			// Renumbering waits for the next frame; the runnable is told whether a placeholder
			// must be removed.
			post(new DockDeferredUpdateRunnable(this, hasPlaceholder));
			// A multi-select drag from the app drawer is cleared once its items reached the
			// folder.
			if (draggingFromAppDrawer) {
				((Workspace) LauncherApplication.getLauncherHost().getLayer(1)).getMultiSelectManager()
						.cleanup();
				draggingFromAppDrawer = false;
			}
		}
	}

	/**
	 * The dock's items are renumbered and laid out again after delay ms, as after a folder change.
	 * A given placeholder is dropped first.
	 */
	public void scheduleUpdate(int delay, GLView placeholder) {
		if (placeholder != null) {
			placeholderView = placeholder;
		}
		postDelayed(new DockDeferredUpdateRunnable(this, placeholderView != null), delay);
	}

	/**
	 * The folder whose removal waited for the dock's slide-back is now removed.
	 */
	final void onFolderPendingReady(FolderViewContainer container) {
		if (container != null && container.getGLParent() != null) {
			startRemoveAnimation(container);
		}
	}

	/**
	 * The folder waiting for a drop gives its slot to the shortcut.
	 */
	final void onPendingFolderDrop(FolderViewContainer container, ShortcutInfo info) {
		shrinkFolder(container, info);
	}

	public DockSettings getDockConfig() {
		return dockConfig;
	}

	/**
	 * With the dock set to hide, its last line (the normal face) is still drawn while it is shown
	 * this way.
	 */
	public void setLastLineVisible(boolean visible) {
		lastLineVisible = visible;
		invalidate();
	}

	public boolean isShowingNormalLayout() {
		return lastLineVisible;
	}

	/**
	 * Slides each visible child from where it is to its computed cell over 400 ms; an empty strip
	 * is simply laid out again.
	 */
	final void settleItems() {
		int count = dockLayout.getItemCount();
		if (count == 0) {
			relayoutItems();
		} else {
			// Auto layout stays off during the slide, and the cells are computed for the current
			// count first.
			dockLayout.getCurrentLayout().setAutoLayout(false);
			dockLayout.getCurrentLayout().computeItemRects(count);
			for (int i = 0; i < count; i++) {
				GLView child = dockLayout.getCurrentLayout().getChildAt(i);
				animCount = 0;
				if (child != null && child.isVisible()) {
					Rect rect = ((DockCell) dockLayout.getCurrentLayout().getItemRects().get(i)).layoutRect;
					// The offset is the distance from the child's current left to its cell's left.
					Animation a = new TranslateAnimation(0.0f, rect.left - child.getLeft(), 0.0f, 0.0f);
					a.setInterpolator(new AccelerateDecelerateInterpolator());
					a.setDuration(400L);
					a.setFillAfter(true);
					a.setAnimationListener(new DockReorderListener(this));
					child.startAnimation(a);
					animCount++;
				}
			}
		}
	}

	/**
	 * Plays the delete animation on a view; the strip keeps its layout and relayoutItems is
	 * blocked until onAnimationEnd posts the removal.
	 */
	private void startRemoveAnimation(GLView child) {
		// The animation pivots on the bottom centre of the view and lasts 400 ms.
		deleteAnim = new DelGLViewAnim(child.getWidth() / 2, child.getHeight(), child);
		deleteAnim.setDuration(400L);
		deleteAnim.setAnimationListener(this);
		dockLayout.getCurrentLayout().setAutoLayout(false);
		deleting = true;
		child.startAnimation(deleteAnim);
		deletingView = child;
	}

	/**
	 * Removes a mapped view from the model, the strip and memory, then slides the rest into place;
	 * unmapped views are left alone.
	 */
	final void removeItemView(GLView view) {
		DockItemInfo info = (DockItemInfo) infoMap.remove(view);
		if (info != null) {
			dockOperator.removeItem(itemInfos, info.index, true, dockLayout.getNormalLayoutCount());
			detachView(view);
			view.cleanup();
			settleItems();
		}
	}

	/**
	 * Renames currentView's item; the store is written only when the title changed and an info is
	 * mapped.
	 */
	private void renameCurrent(String title) {
		if (currentView != null) {
			ItemInfo info = (ItemInfo) currentView.getTag();
			if (!title.equals(info.title)) {
				info.title = title;
				DockItemInfo di = (DockItemInfo) infoMap.get(currentView);
				if (di != null && dataManager != null) {
					di.title = title;
					dataManager.updateItem(di);
				}
			}
			currentView = null;
		}
	}

	/**
	 * Decides which touches the dock takes. All are swallowed while the dock is locked or the
	 * preview is not idle, or while an app drawer folder, the menu layer or a workspace scroll is
	 * active.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled;
		if (!DockConstants.enabled && preview.isIdle()) {
			// A lift sets the released flag even when the event is swallowed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				longPressed = true;
			}
			LauncherScreen launcher = (LauncherScreen) launcherRef.get();
			if (launcher != null) {
				if (AppdrawerStateManager.getInstance().isShowFolder()
						&& !AppdrawerStateManager.getInstance().isFolderMode()) {
					return true;
				}
				MenuContainer menuContainer = (MenuContainer) launcher.getLayer(14);
				if (menuContainer.isShowing() || menuContainer.isAnimating()) {
					return true;
				}
				Workspace workspace = (Workspace) launcher.getLayer(1);
				if (workspace.getState() == 0 && workspace.isScrolling()) {
					return true;
				}
			}
			// A pending refresh swallows the event; a locked dock lets it through untouched.
			if (dockLayout.pendingRefresh) {
				handled = true;
			} else if (inputLocked) {
				handled = false;
			} else {
				// The event is mapped with the same scale mode used for drawing, so hit tests
				// match what is on screen.
				CanvasSaver.mapEvent(event, 2);
				int x = (int) event.getX();
				int y = (int) event.getY();
				handled = bounds.contains(x, y);
				// While animating or switching, the event is not dispatched; the result only says
				// whether it lies inside the bounds.
				if (!animating && !isSwitching()) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						LauncherApplication.sendMessage(1, null, 1135, 0, new Object[0]);
						touchedIconView = findViewAt((int) event.getX(), (int) event.getY());
						// Remembered for computeInsertIndex on a later long click on the strip.
						tmpLocation[0] = (int) event.getX();
						longPressed = false;
					}
					// Events outside the bounds become ACTION_CANCEL so children drop any touch
					// they hold.
					if (!handled) {
						event.setAction(3);
					}
					// In state 0 the pass-through strip lets touches reach what lies under the
					// dock.
					if (dockState == 0 && hitRect.contains((int) event.getX(), (int) event.getY())) {
						handled = false;
					} else {
						LauncherApplication.sendMessage(1, this, 1152, 0, new Object[0]);
						handled = super.dispatchTouchEvent(event);
					}
				}
			}
		} else {
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Steals a gesture from the children when it turns into a vertical move.
		boolean intercept = true;
		// With interception turned off, every event is intercepted.
		if (interceptEnabled) {
			int code = event.getAction() & MotionEvent.ACTION_MASK;
			int scrollThreshold = getTouchSlop();
			// Touch-down is fed to onTouchEvent so the velocity and gesture state begin even if a
			// child takes the touch; it is intercepted only while a swipe is still running.
			if (code == MotionEvent.ACTION_DOWN) {
				downX = (int) event.getX();
				downY = (int) event.getY();
				onTouchEvent(event);
				if (scrollState != 2) {
					intercept = false;
				}
			} else {
				if (code == MotionEvent.ACTION_MOVE) {
					float diffY = Math.abs(event.getY() - downY);
					float diffX = Math.abs(event.getX() - downX);
					// Vertical moves beyond the slop that exceed the horizontal move are
					// intercepted. Example: slop 16, dx 5, dy 20 intercepts; dx 30, dy 20 does
					// not.
					if (diffY > scrollThreshold && diffY > diffX) {
						return intercept;
					}
				} else if (code == MotionEvent.ACTION_UP || code == MotionEvent.ACTION_CANCEL) {
					longPressed = true;
				}
				intercept = false;
			}
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		// With interception off or layer 33 shown, events are consumed unprocessed; while the
		// layout is in editing mode they are not handled.
		if (interceptEnabled && !LayerManager.getInstance().hasLayer(33)) {
			if (dockLayout.editing) {
				handled = false;
			} else {
				// Vertical step since the previous event, used as the scroll distance.
				int currentY = (int) event.getY() - lastY;
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				int code = event.getAction() & MotionEvent.ACTION_MASK;
				int scrollThreshold = getTouchSlop();
				switch (code) {
					// A new touch resets the tracker, sets the anchor and opens a gesture.
					case MotionEvent.ACTION_DOWN:
						velocityTracker.clear();
						velocityTracker.addMovement(event);
						touchDownX = lastX;
						touchDownY = lastY;
						gestureDone = false;
						scrolled = false;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						// A release counts as horizontal when it travelled at least 1.5 slops
						// sideways and no swipe was running.
						boolean horizontalMove = Math.abs(lastX - touchDownX) >= scrollThreshold * 1.5f
								&& scrollState != 2;
						velocityTracker.addMovement(event);
						// Velocity in pixels per second, capped at the fling maximum.
						velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
						velocityX = (int) velocityTracker.getXVelocity();
						velocityY = (int) velocityTracker.getYVelocity();
						velocityTracker.clear();
						// A gesture already consumed, such as an icon gesture, only resets the
						// swipe state.
						if (gestureDone) {
							scrollState = 0;
							break;
						}
						gestureDone = true;
						// Downward fling: a running swipe settles on page 2; otherwise the outcome
						// depends on the dock state.
						if (velocityY > minFlingVelocity && lastY >= touchDownY) {
							// fling down
							if (scrollState == 2) {
								dockLayout.settleToPage(true, 2);
								dockLayout.onSwipeEnd(2);
							} else if (!horizontalMove) {
								if (dockState == 1) {
									LauncherApplication.sendMessage(1, this, 1108, 0,
											new Object[] { Integer.valueOf(1) });
								} else if (dockState == 0) {
									dockLayout.onSwipeEnd(2);
								} else {
									LauncherApplication.sendMessage(3, null, 4007, 0, new Object[] { null });
									dockLayout.onSwipeEnd(2);
								}
							}
						} else if (velocityY < -minFlingVelocity && lastY <= touchDownY) {
							// fling up
							if (scrollState == 2) {
								// Upward fling: a running swipe settles on page 1; otherwise a
								// touched icon runs its gesture, or the outcome depends on the
								// dock state.
								dockLayout.settleToPage(true, 1);
								dockLayout.onSwipeEnd(1);
							} else if (!horizontalMove) {
								if (touchedIconView != null) {
									performGesture();
								} else if (dockState == 1) {
									LauncherApplication.sendMessage(1, this, 1108, 0,
											new Object[] { Integer.valueOf(3) });
								} else if (dockState == 0) {
									LauncherApplication.sendMessage(3, null, 4007, 0, new Object[] { null });
									dockLayout.onSwipeEnd(1);
								} else {
									dockLayout.onSwipeEnd(1);
								}
							}
						} else {
							velocityY = minFlingVelocity;
							if (scrollState == 2) {
								// Slow release of a running swipe settles by direction: 1 when the
								// finger ended above the anchor, 2 otherwise.
								int direction = lastY < touchDownY ? 1 : 2;
								dockLayout.settleToPage(false, direction);
							}
							dockLayout.onSwipeEnd(0);
						}
						scrollState = 0;
						break;
					}
					case MotionEvent.ACTION_MOVE:
						// Moves count only while a gesture is open.
						if (!gestureDone) {
							velocityTracker.addMovement(event);
							// Direction 2 is downward or level, 1 upward.
							int direction;
							if (lastY >= touchDownY) {
								direction = 2;
							} else {
								direction = 1;
							}
							// an upward move that starts on an icon runs that icon's gesture
							boolean iconGesture = touchedIconView != null && direction == 1;
							// The swipe starts once the vertical distance reaches the slop; the
							// anchor moves to the current point so later steps are measured from
							// there.
							if (scrollState != 2 && Math.abs(lastY - touchDownY) >= scrollThreshold) {
								touchDownX = lastX;
								touchDownY = lastY;
								scrollState = 2;
								flingState = 0;
								// A swipe that is not an icon gesture prepares dockLayout, shows
								// layer 3 when the preview is hidden, and readies the preview.
								if (!iconGesture) {
									dockLayout.prepareSwipe();
									LauncherScreen launcher = (LauncherScreen) launcherRef.get();
									if (launcher != null && !preview.isVisible()) {
										launcher.showLayer(3, false, Integer.valueOf(1), Integer.valueOf(-1),
												Boolean.valueOf(false));
									}
									preview.beforeSlide();
									scrolled = true;
								}
								// Zeroing the step keeps the first scroll from jumping by the slop
								// distance.
								currentY = 0;
							}
							if (scrollState == 2) {
								// An upward swipe that began on an icon fires that icon's gesture
								// once and ends the gesture.
								if (iconGesture && !scrolled) {
									performGesture();
									scrollState = 0;
									gestureDone = true;
									break;
								}
								dockLayout.onScroll(currentY, direction);
							}
						}
						break;
					default:
						handled = false;
						break;
				}
			}
		}
		return handled;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Undoes the registrations made in the constructor and in onAttachedToWindow.
		LauncherApplication.unregisterHandler(this);
		((BlurContainer) ((LauncherScreen) launcherRef.get()).getLayer(42)).removeCacheListener(this);
	}

	private void slideDock(boolean show, int layer) {
		// Layers 0, 2 and 3 use one pair of swipe arguments, every other layer another, with show
		// and hide reversed.
		if (layer != 3 && layer != 0 && layer != 2) {
			if (show) {
				dockLayout.startSwipe(2, 1);
			} else {
				dockLayout.startSwipe(1, 2);
			}
		} else if (show) {
			dockLayout.startSwipe(1, 0);
		} else {
			dockLayout.startSwipe(2, 0);
		}
	}

	private void removeCurrentView() {
		removeDockView(currentView);
		currentView = null;
	}

	/**
	 * Detaches the view and asks the root view to clean it up; the map entry is dropped and the
	 * strip renumbered even when the view is null.
	 */
	public void removeDockView(GLView child) {
		if (child != null) {
			detachView(child);
			GLContentView.requestCleanUp(child);
		}
		infoMap.remove(child);
		relayoutItems();
	}

	/**
	 * Builds a view for the info and inserts it invisibly at info.index of currentLayout without a
	 * layout request; the end of the drop animation reveals it.
	 */
	private void addItemView(DockItemInfo info) {
		GLView view = dockLayout.createItemView(info, this);
		infoMap.put(view, info);
		currentLayout.addViewInLayout(view, info.index, wrapParams, true);
		view.setVisibility(GLView.INVISIBLE);
		pendingAddView = view;
	}

	/**
	 * Takes a view out of its strip without a layout pass; callers relayout or animate afterwards.
	 */
	void detachView(GLView view) {
		// Tags are cleared so nothing reads a stale item or left position from the detached view.
		view.setTag(null);
		view.setTag(R.integer.dock_view_left, null);
		view.clearAnimation();
		dockLayout.onIconRemoved(view);
		if (currentLayout == null) {
			currentLayout = dockLayout.getCurrentLayout();
		}
		currentLayout.removeViewInLayout(view);
	}

	/**
	 * Moves the dragged item by building a new view at the slot from its model, rather than
	 * re-inserting the old view.
	 */
	private void moveCurrentTo(int index) {
		Object tag;
		if (currentView != null) {
			tag = currentView.getTag();
			detachView(currentView);
			dragController.setKeepDragView(true);
		} else {
			tag = null;
		}

		// The dragged view must be mapped; for a folder, its model children are refreshed from the
		// folder's contents first.
		DockItemInfo dii = (DockItemInfo) infoMap.remove(currentView);
		if (dii.children != null && tag != null && tag instanceof UserFolderInfo) {
			UserFolderInfo info = (UserFolderInfo) tag;
			dii.children.clear();
			dii.children.addAll(info.contents);
		}

		GLView newView = dockLayout.createItemView(dii, this);
		DockLinearLayout layout = this.currentLayout;
		// The slot is capped to the child count. Example: slot 7 with 4 children inserts at 4.
		layout.addViewInLayout(newView, Math.min(index, layout.getChildCount()), wrapParams, true);
		newView.setVisibility(GLView.INVISIBLE);
		infoMap.put(newView, dii);
		pendingAddView = newView;
		currentView = null;
	}

	/**
	 * Drops the cached cells of every strip so the next layout recomputes them.
	 */
	private void clearPositions() {
		NormalLayout layout = dockLayout.getNormalLayout();
		int cnt = layout.getChildCount();
		for (int i = 0; i < cnt; i++) {
			((DockLinearLayout) layout.getChildAt(i)).getItemRects().clear();
		}
		layout.requestLayout();
	}

	/**
	 * Makes every child's dock_index tag and model index equal its child position, then lays the
	 * strip out again. Skipped while a delete animation runs.
	 */
	final void relayoutItems() {
		if (!deleting) {
			if (currentLayout == null) {
				currentLayout = dockLayout.getCurrentLayout();
			}
			currentLayout.setAutoLayout(true);
			int cnt = currentLayout.getChildCount();
			for (int i = 0; i < cnt; i++) {
				GLView child = currentLayout.getChildAt(i);
				child.setTag(R.integer.dock_index, Integer.valueOf(i));
				DockItemInfo info = (DockItemInfo) infoMap.get(child);
				if (info != null) {
					info.index = i;
				}
			}
			// The listener receives this dock and is called when the layout finishes.
			currentLayout.setOnLayoutFinishedListener(new DockLayoutFinishListener(this));
			currentLayout.requestLayout();
			currentLayout.invalidate();
			dragHandler.refreshCounts();
		}
	}

	@Override
	public boolean onScroll(MultiTouchDetector detector, float distanceX, float distanceY) {
		int touchSlop = getTouchSlop();
		// Handles only vertical multi-touch scrolls beyond the slop, and none while switching
		// pages.
		if (isSwitching() || Math.abs(distanceY) <= Math.abs(distanceX) || Math.abs(distanceY) < touchSlop) {
			return false;
		}
		// What a scroll does depends on the state and on whether the preview shows: positive and
		// negative distances start different swipes, or send message 4008 to close the preview.
		switch (dockState) {
			case 0:
				if (preview.isVisible()) {
					if (distanceY > 0.0) {
						dockLayout.startSwipe(2, 2);
						return true;
					}
					if (distanceY < 0.0) {
						LauncherApplication.sendMessage(3, null, 4008, 0, new Object[] { null });
						return true;
					}
				}
				break;
			case 1:
				if (!preview.isVisible()) {
					if (distanceY > 0.0) {
						dockLayout.startSwipe(2, 1);
						return true;
					}
					if (distanceY < 0.0) {
						dockLayout.startSwipe(1, 0);
						return true;
					}
				}
				break;
			case 2:
				if (preview.isVisible()) {
					if (distanceY > 0.0) {
						LauncherApplication.sendMessage(3, null, 4008, 0, new Object[] { null });
						return true;
					}
					if (distanceY < 0.0) {
						dockLayout.startSwipe(1, 1);
						return true;
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onFling(MultiTouchDetector detector, float velocityX, float velocityY, int pointerCount) {
		return false;
	}

	@Override
	public boolean onMultiTouchMove(MultiTouchDetector detector, float x1, float y1, float x2, float y2, float dx,
			float dy, float distance) {
		return false;
	}

	@Override
	public boolean onGestureEnd(MultiTouchDetector detector) {
		return false;
	}

	@Override
	public void onDockStateChanging(int state) {
	}

	@Override
	public void onDockStateChanged(int state) {
		// The old state decides whether message 4005 is sent.
		int oldState = dockState;
		dockState = state;
		// State 1 uses a normal-height band and refreshes the page indicator.
		if (dockState == 1) {
			bounds.set(getLeft(), getBottom() - normalHeight, getRight(), getBottom());
			dockLayout.setDockHeight(normalHeight);
			refreshIndicator();
		} else if (dockState == 0) {
			// State 0 uses an expanded band and a pass-through strip 10 dp either side of the
			// centre. Example: width 1080 and 30 px per 10 dp give x 510 to 570, reaching one
			// buffer below the top in orientation 2 and two buffers otherwise.
			bounds.set(getLeft(), getBottom() - expandedHeight, getRight(), getBottom());
			int buffer = ScreenUtil.dpToPx(10.0f);
			hitRect.set(bounds.width() / 2 - buffer, 0, bounds.width() / 2 + buffer,
					(((LauncherScreen) launcherRef.get()).getOrientation() == 2 ? 1 : 2) * buffer + bounds.top);
			dockLayout.setDockHeight(expandedHeight);
			// Message 4005 carries 1 for state 0 and 0 for state 2, and is only sent when the dock
			// did not come from state 1.
			if (oldState != 1) {
				LauncherApplication.sendMessage(3, this, 4005, 0, new Object[] { Integer.valueOf(1) });
			}
		} else if (dockState == 2) {
			bounds.set(getLeft(), getBottom() - normalHeight, getRight(), getBottom());
			dockLayout.setDockHeight(normalHeight);
			if (oldState != 1) {
				LauncherApplication.sendMessage(3, this, 4005, 0, new Object[] { Integer.valueOf(0) });
			}
		}
	}

	public void setPreview(Preview preview) {
		this.preview = preview;
		dockLayout.setPreview(preview);
	}

	public boolean isAnimationRunning() {
		return animating;
	}

	public boolean isDockLocked() {
		return DockConstants.enabled;
	}

	public boolean isSwitching() {
		return dockLayout == null ? false : dockLayout.isDragging();
	}

	public float getScrollProgress() {
		return dockLayout == null ? 0.0f : dockLayout.getSlideProgress();
	}

	/**
	 * Depth at which the root view projects the given scale, or 0 without a root view.
	 */
	public float getDepthForScale(float scale) {
		GLContentView root = getGLRootView();
		return root != null ? root.getDepthForProjectScale(scale) : 0.0f;
	}

	public DockLayout getDockLayout() {
		return dockLayout;
	}

	public void setDockStyle(int style) {
		dockLayout.setIndicatorStyle(style);
	}

	public void setCurrentScreen(int screen) {
		dockLayout.getNormalLayout().setCurrentScreen(screen);
	}

	public void snapToCurrentScreen() {
		dockLayout.getNormalLayout().snapToCurrentScreen();
	}

	/**
	 * Locks input and hides the layout; with the preview effect on, this view is made visible
	 * first so the hide can be seen.
	 */
	public void hideDock() {
		if (!inputLocked && dockLayout != null) {
			boolean on = preferences.isPreviewEffectEnabled();
			if (on) {
				setVisibility(GLView.VISIBLE);
			}
			inputLocked = true;
			dockLayout.hide(on);
		}
	}

	/**
	 * Unlocks input after showing the layout; does nothing unless the dock was hidden by hideDock.
	 */
	public void showDock() {
		if (inputLocked && dockLayout != null) {
			boolean on = preferences.isPreviewEffectEnabled();
			dockLayout.show(on);
			inputLocked = false;
		}
	}

	/**
	 * Animates the drag view into its cell, adjusting the end point to the kind of view being
	 * dragged and turning any tilt back to zero.
	 */
	private void animateDrop(DragView dragView, int dropX, int dropY, int xOffset, int yOffset, float endX,
			float endY, DragSource source) {
		// The touch point is corrected by the controller's local offset.
		float[] offset = dragController.getLocalOffset();
		float touchX = dropX + offset[0];
		float touchY = offset[1] + dropY;
		// The first cell gives the cell size used to centre the ghost.
		Rect rect = ((DockCell) dockLayout.getCurrentLayout().getItemRects().get(0)).layoutRect;
		GLView ghostView = dragController.getCurrentView();
		float startRotate;
		// Icons centre their model vertically in the cell; drags from other sources measure the
		// multi model instead.
		if (ghostView instanceof IconView) {
			GLModel3DView model = (GLModel3DView) ghostView.findViewById(R.id.model);
			int modelHeight = model.getHeight();
			float modelTop = model.getTop();
			if (source != this) {
				GLView multiModel = ghostView.findViewById(R.id.multmodel);
				modelHeight = multiModel.getHeight();
				modelTop = multiModel.getTop();
			} else if (pendingAddView == null) {
				endY -= modelTop;
			}
			float vH = (rect.height() - modelHeight) / 2;
			endX += (float) ((rect.width() - ghostView.getWidth()) / 2);
			endY += vH - modelTop;
			startRotate = ((IconView) ghostView).getRotationAngle();
			((IconView) ghostView).setRotationAngle(0.0f);
		} else if (ghostView instanceof FolderViewContainer) {
			// Folders centre horizontally; vertically only when the drag did not start here or a
			// new view is pending.
			endX += (float) ((rect.width() - ghostView.getWidth()) / 2);
			FolderViewContainer fc = (FolderViewContainer) ghostView;
			GLView folderIcon = fc.getFolderView();
			folderIcon.getHeight();
			if (dragIndex == -1 || pendingAddView != null) {
				int top = folderIcon.getTop();
				float iconTop = fc.getFolderContent().getTop() + top;
				endY = (rect.height() - folderIcon.getHeight()) / 2 + endY - iconTop;
			}
			startRotate = ((FolderViewContainer) ghostView).getRotation();
			((FolderViewContainer) ghostView).setRotation(0.0f);
		} else if (ghostView instanceof DockIconLayout && pendingAddView != null) {
			// A dropped dock icon layout only needs the icon's vertical inset.
			endY += (float) dockOffsetY;
			startRotate = 0.0f;
		} else {
			startRotate = 0.0f;
		}
		dropAnim = createDropAnimation(dragView, endX, endY);
		if (startRotate != 0.0f) {
			// Angles over 180 are turned into negative ones so the view rotates the short way.
			// Example: 350 becomes -10.
			float fromDegrees = startRotate > 180.0f ? startRotate - 360.0f : startRotate;
			Animation rotate = new RotateAnimation(fromDegrees, 0.0f, 1, 0.5f, 1, 0.5f);
			rotate.setDuration(500L);
			rotate.setFillAfter(true);
			((AnimationSet) dropAnim).addAnimation(rotate);
		}
		// onAnimationEnd reacts to this animation by identity.
		dropAnim.setFillAfter(true);
		dropAnim.setAnimationListener(this);
		dragView.startAnimation(dropAnim);
	}

	/**
	 * Converts a strip-local point to the global drag target fields.
	 */
	private void computeTarget(int localX, int localY) {
		int top = dockLayout.getNormalLayoutY();
		targetX = localX * dockLayout.scaleFactor + dockLayout.sideInset;
		targetY = top + localY;
	}

	/**
	 * Converts a strip-local point to global coordinates with the same formula as computeTarget,
	 * rounding x.
	 */
	public void toGlobalLocation(int localX, int localY, int[] globalXY) {
		int top = dockLayout.getNormalLayoutY();
		globalXY[0] = Math.round(localX * dockLayout.scaleFactor + dockLayout.sideInset);
		globalXY[1] = top + localY;
	}

	/**
	 * Computes exactly what toGlobalLocation computes.
	 */
	public void toLayoutLocation(int localX, int localY, int[] globalXY) {
		int top = dockLayout.getNormalLayoutY();
		globalXY[0] = Math.round(localX * dockLayout.scaleFactor + dockLayout.sideInset);
		globalXY[1] = top + localY;
	}

	/**
	 * Any animation listened to by this dock marks it as animating until its end.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	/**
	 * Continues the step that each animation ended: long click, bounce, drop or delete.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == longClickAnim) {
			// Finger still down: the drag starts from the view's mapped location, raised to the
			// depth of scale 1.21, with 128 at index 4 of the drag region.
			if (!longPressed) {
				moved = false;
				currentView.getLocationInWindow(tmpLocation);
				CanvasSaver.mapLocation(tmpLocation, 2);
				computeTarget(tmpLocation[0], tmpLocation[1]);
				float[] dragRegion = new float[5];
				dragRegion[2] = getDepthForScale(1.21f);
				dragRegion[4] = 128.0f;
				currentLayout = dockLayout.getCurrentLayout();
				dragHandler.setDockLayout(currentLayout);
				dragController.startDragFromView(currentView, (int) targetX, (int) targetY, this, currentView.getTag(), 0,
						dragRegion, 0.0f);
				dockLayout.onStartDrag(currentView);
			} else {
				// Finger already lifted: the icon bounces from 1.21 back to 1 over 200 ms, and its
				// end opens the popup menu.
				bounceAnim = new ScaleAnimation(1.21f, 1.0f, 1.21f, 1.0f, 1, 0.5f, 1, 0.5f);
				bounceAnim.setDuration(200L);
				bounceAnim.setInterpolator(new BounceInterpolator());
				currentView.startAnimation(bounceAnim);
				bounceAnim.setAnimationListener(this);
			}
		} else if (animation == bounceAnim) {
			if (currentView != null) {
				showPopupMenu(currentView);
			}
		} else if (animation == dropAnim) {
			boolean isAdd;
			// The pending view replaces the drag view; the drop counts as an icon drop when it is
			// a dock icon layout.
			if (pendingAddView != null) {
				pendingAddView.setVisibility(GLView.VISIBLE);
				isAdd = pendingAddView instanceof DockIconLayout;
				pendingAddView = null;
			} else {
				isAdd = currentView instanceof DockIconLayout;
			}
			// Completes the drag with the result recorded by onDrop.
			dragController.completeDrag(this, false, dropSucceeded);
			if (isAdd) {
				dockLayout.onIconDropped();
			}
			// A drag that never left the slop square shows the item's popup menu.
			if (!moved) {
				showPopupMenu(currentView);
			}
		} else if (animation == deleteAnim) {
			// Deleting ends before the posted runnable removes the view, so relayoutItems can run
			// again.
			deleting = false;
			post(new DockPendingRemoveRunnable(this));
		}
		// Every animation end clears the animating flag.
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Launches the clicked shortcut once its click animation ends, with a start rect at the icon's
	 * global position.
	 */
	@Override
	public void onClickAnimationEnd() {
		LauncherScreen launcher = (LauncherScreen) launcherRef.get();
		if (currentView != null && launcher != null) {
			int[] loc = tmpLocation;
			// Newer SDKs use the screen location, older ones the window location.
			if (DeviceInfo.getSdkVersionInt() > 13) {
				currentView.getLocationOnScreen(loc);
			} else {
				currentView.getLocationInWindow(loc);
			}
			computeTarget(loc[0], loc[1]);
			int x = (int) targetX;
			int y = (int) targetY;
			Rect startRect = new Rect(x, y, currentView.getWidth() + x, currentView.getHeight() + y);
			launcher.startIntent(ShortcutHelper.toLaunchIntent((ShortcutInfo) currentView.getTag()),
					null, startRect);
			currentView.clearAnimation();
		}
		currentView = null;
		animating = false;
	}

	private void showPopupMenu(GLView view) {
		if (view != null && view.getTag() != null) {
			// Shortcuts of type 1 get menu type 4, everything else menu type 8.
			int menuType = ((ItemInfo) view.getTag()).itemType == 1 ? 4 : 8;
			int[] loc = tmpLocation;
			view.getLocationInWindow(loc);
			CanvasSaver.mapLocation(loc, 2);
			computeTarget(loc[0], loc[1]);
			loc[0] = (int) targetX;
			loc[1] = (int) targetY;
			PopupMenuManager.show(mContext, view, loc, menuType, this, false, false);
		}
	}

	public boolean isExpanded() {
		return dockLayout != null ? dockLayout.isExpanded() : false;
	}

	public void refreshIndicator() {
		dockLayout.refreshIndicator();
	}

	public void collapse() {
		dockLayout.setExpanded(false);
	}

	public void setDockTouchEnabled(boolean enabled) {
		dockLayout.setClickEnabled(enabled);
	}

	/**
	 * Drops the launcher and preview references and releases the glow drawable.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		launcherRef = null;
		preview = null;
		if (backgroundDrawable != null) {
			backgroundDrawable.clear();
			backgroundDrawable = null;
		}
	}

	/**
	 * Updates dock icons after apps were added or removed. For removals the shortcuts are first
	 * narrowed to those whose package appears in the dock.
	 */
	public void onAppsChanged(ArrayList shortcuts, boolean add, boolean installed) {
		if (dockLayout == null || shortcuts == null || shortcuts.size() < 1) {
			return;
		}
		// Removal: a shortcut matches a dock item of type 1 in its package unless installed is
		// true and the item is visible, or an unavailable child of a folder in its package.
		if (!add) {
			if (itemInfos == null) {
				return;
			}
			ArrayList matched = new ArrayList<>();
			List currentDockItems = itemInfos;
			nextShortcut: for (ShortcutInfo shortcut : (ArrayList<ShortcutInfo>) shortcuts) {
				ComponentName cn = shortcut.intent.getComponent();
				if (cn == null) {
					continue;
				}
				String packageName = cn.getPackageName();
				for (DockItemInfo info : (List<DockItemInfo>) currentDockItems) {
					if (info.itemType == 1) {
						if (installed && info.visible || info.intent2.getComponent() == null
								|| !info.intent2.getComponent().getPackageName().equals(packageName)) {
							continue;
						}
						matched.add(shortcut);
						break;
					}
					if (info.itemType == 2) {
						ArrayList children = info.children;
						if (children != null && children.size() > 0) {
							for (ShortcutInfo child : (ArrayList<ShortcutInfo>) children) {
								if (child.available || child.intent.getComponent() == null
										|| !child.intent.getComponent().getPackageName().equals(packageName)) {
									continue;
								}
								matched.add(shortcut);
								continue nextShortcut;
							}
						}
					}
				}
			}
			// Only matching shortcuts go on; if none match, nothing changes.
			shortcuts = matched;
		}
		if (shortcuts.size() == 0) {
			return;
		}
		// Every view on every page is checked.
		AppIconCache iconCache = LauncherApplication.getAppIconCache();
		int cnt = dockLayout.getNormalLayout().getChildCount();
		for (int page = 0; page < cnt; page++) {
			GLViewGroup sub = (GLViewGroup) dockLayout.getNormalLayout().getChildAt(page);
			int childCount = sub.getChildCount();
			for (int index = 0; index < childCount; index++) {
				GLView child = sub.getChildAt(index);
				Object tag = child.getTag();
				if (tag instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo) tag;
					DockItemInfo dii = (DockItemInfo) infoMap.get(child);
					// Available shortcuts, those of other kinds and custom-icon ones are matched
					// against the list by intent.
					if (info.available || info.kind != 2 || info.iconTypeCustom != 0) {
						ShortcutInfo psi = null;
						Iterator iter = shortcuts.iterator();
						while (iter.hasNext()) {
							ShortcutInfo candidate = (ShortcutInfo) iter.next();
							Intent intent = candidate.intent;
							if (intent != null && intent.filterEquals(info.intent)) {
								psi = candidate;
								break;
							}
						}
						// Shortcuts with no match in the list are left as they are.
						if (psi == null) {
							continue;
						}
						// Installed: the default icon is reloaded unless customised, the component
						// is copied, an untitled item takes the new title, and it becomes
						// available.
						if (installed) {
							if (info.iconTypeCustom == 0) {
								Bitmap icon = iconCache.getIntentIcon(info.intent);
								info.setIcon(icon);
								dii.icon2 = icon;
								((GLModel3DView) ((GLViewGroup) child).getChildAt(0)).updateIcon(info);
							}
							dii.componentName = info.intent.getComponent();
							info.componentName = dii.componentName;
							if (!info.hasTitle) {
								info.title = psi.title;
								GLTextViewWrapper textView = (GLTextViewWrapper) ((GLViewGroup) child).getChildAt(1);
								if (textView != null) {
									textView.setText(info.title);
								}
							}
							info.available = true;
							continue;
						}
						// Otherwise the item falls back to the default icon unless customised and
						// becomes unavailable.
						if (info.iconTypeCustom == 0) {
							Bitmap icon = LauncherApplication.getAppIconCache().getDefaultIcon();
							info.setIcon(icon);
							dii.icon2 = icon;
							GLModel3DView model = (GLModel3DView) ((IconView) child).findViewById(R.id.model);
							if (model != null) {
								model.updateIcon(info);
							}
						}
						info.available = false;
						continue;
					}
					// Unavailable kind-2 items without custom icons reload their icon and become
					// available and visible without matching the list.
					Bitmap icon = iconCache.getItemIcon(info);
					info.setIcon(icon);
					dii.icon2 = icon;
					((GLModel3DView) ((GLViewGroup) child).getChildAt(0)).updateIcon(info);
					info.available = true;
					dii.visible = true;
				} else if (tag instanceof UserFolderInfo) {
					// Folders refresh their icons and apply the change through the dialog when it
					// shows them, then copy their contents back to the model.
					LauncherScreen launcher = (LauncherScreen) launcherRef.get();
					UserFolderInfo folderInfo = (UserFolderInfo) tag;
					if (launcher != null) {
						((FolderViewContainer) child).getFolderView().refreshIcons();
						UserFolderDialog dialog = (UserFolderDialog) launcher.getLayer(6);
						if (dialog.isVisible() && dialog.getFolderContainer() == child) {
							LauncherApplication.sendMessage(6, this, 6021, 0,
									new Object[] { shortcuts, Boolean.valueOf(installed) });
						} else {
							((FolderViewContainer) child).updateItems(shortcuts, installed);
						}
						DockItemInfo dii = (DockItemInfo) infoMap.get(child);
						if (dii != null) {
							dii.children.clear();
							dii.children.addAll(folderInfo.contents);
						}
					}
				}
			}
		}
	}

	/**
	 * Reloads icons of custom type 6 from their paths, in the model alone when there is no layout,
	 * or in the views and model otherwise.
	 */
	private void reloadCustomIcons() {
		if (dockLayout == null) {
			List items = itemInfos;
			if (items != null) {
				for (DockItemInfo info : (List<DockItemInfo>) items) {
					if (info.itemType == 1) {
						if (info.iconTypeCustom == 6) {
							Bitmap bitmap = BitmapUtils.loadBitmap(getContext(), info.iconPathCustom);
							if (bitmap != null) {
								info.icon2 = bitmap;
							}
						}
						continue;
					}
					if (info.itemType == 2) {
						ArrayList children = info.children;
						if (children != null && children.size() > 0) {
							for (ShortcutInfo child : (ArrayList<ShortcutInfo>) children) {
								if (child.iconTypeCustom == 6) {
									Bitmap bitmap = BitmapUtils.loadBitmap(getContext(), child.iconPathCustom);
									if (bitmap != null) {
										child.setIcon(bitmap);
									}
								}
							}
						}
					}
				}
			}
		} else {
			// With views, shortcuts reload their bitmaps and folders update themselves, through
			// the dialog when it shows them.
			int cnt = dockLayout.getNormalLayout().getChildCount();
			for (int page = 0; page < cnt; page++) {
				GLViewGroup sub = (GLViewGroup) dockLayout.getNormalLayout().getChildAt(page);
				int childCount = sub.getChildCount();
				for (int index = 0; index < childCount; index++) {
					GLView child = sub.getChildAt(index);
					Object tag = child.getTag();
					if (tag instanceof ShortcutInfo) {
						ShortcutInfo info = (ShortcutInfo) tag;
						if (info.iconTypeCustom == 6) {
							DockItemInfo dii = (DockItemInfo) infoMap.get(child);
							Bitmap bitmap = BitmapUtils.loadBitmap(getContext(), info.iconPathCustom);
							if (bitmap != null) {
								info.setIcon(bitmap);
								dii.icon2 = bitmap;
							}
							((GLModel3DView) ((GLViewGroup) child).getChildAt(0)).updateIcon(info);
						}
					} else if (tag instanceof UserFolderInfo) {
						LauncherScreen launcher = (LauncherScreen) launcherRef.get();
						UserFolderInfo folderInfo = (UserFolderInfo) tag;
						if (launcher != null) {
							UserFolderDialog dialog = (UserFolderDialog) launcher.getLayer(6);
							if (dialog.isVisible() && dialog.getFolderContainer() == child) {
								LauncherApplication.sendMessage(6, this, 6021, 0,
										new Object[] { null, Boolean.valueOf(true) });
							} else {
								((FolderViewContainer) child).updateItems(null, true);
							}
							DockItemInfo dii = (DockItemInfo) infoMap.get(child);
							if (dii != null) {
								dii.children.clear();
								dii.children.addAll(folderInfo.contents);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the dock to normal state 1, mode 0 and normal height, unlocked and not animating;
	 * with the preview effect the view is hidden.
	 */
	private void resetState() {
		clearAnimation();
		inputLocked = false;
		animating = false;
		folderDialogPending = false;
		dockLayout.resetToNormal();
		dockState = 1;
		dockMode = 0;
		if (preferences.isPreviewEffectEnabled()) {
			setVisibility(GLView.GONE);
		}
		bounds.set(getLeft(), getBottom() - normalHeight, getRight(), getBottom());
		dockLayout.setDockHeight(normalHeight);
	}

	/**
	 * The next three methods pass page changes on to the layout when it exists.
	 */
	public void addItems(ArrayList screenIds, ArrayList infos) {
		if (dockLayout != null) {
			dockLayout.addItems(screenIds, infos);
		}
	}

	public void updateItems(ArrayList screenIds, ArrayList infos) {
		if (dockLayout != null) {
			dockLayout.updateItems(screenIds, infos);
		}
	}

	public void removeItems(ArrayList screenIds) {
		if (dockLayout != null) {
			dockLayout.removeItems(screenIds);
		}
	}

	public void updateShortcuts(ArrayList shortcuts) {
		if (dockLayout != null) {
			dockLayout.refreshShortcutIcons();
		}
	}

	/**
	 * Refreshes install and manual marks on every shortcut and swaps icons of custom type 7 whose
	 * package is in ids; folders refresh their own icons.
	 */
	public void updateAppStatus(ArrayList ids, int msg) {
		if (dockLayout == null) {
			return;
		}
		NormalLayout normalLayout = dockLayout.getNormalLayout();
		int cnt = normalLayout.getChildCount();
		// The launcher must still be set here, since its folder dialog is read for every page.
		UserFolderDialog dialog = (UserFolderDialog) ((LauncherScreen) launcherRef.get()).getLayer(6);
		for (int page = 0; page < cnt; page++) {
			DockLinearLayout sub = (DockLinearLayout) normalLayout.getChildAt(page);
			int childCount = sub.getChildCount();
			nextChild: for (int index = 0; index < childCount; index++) {
				GLView child = sub.getChildAt(index);
				if (child == null) {
					continue;
				}
				Object tag = child.getTag();
				if (tag instanceof ShortcutInfo) {
					ShortcutInfo info = (ShortcutInfo) tag;
					GLView modelView = child.findViewById(R.id.model);
					if (modelView != null) {
						GLModel3DView model = (GLModel3DView) modelView;
						// Marks depend on whether the registry lists the intent's action as
						// needing install or as a product manuals action.
						if (info.intent != null && RecommendedItemRegistry.getInstance(LauncherApplication.getInstance())
								.needsInstall(info.intent.getAction())) {
							model.setInstallMark(true);
						} else {
							model.setInstallMark(false);
						}
						if (info.intent != null && RecommendedItemRegistry.getInstance(LauncherApplication.getInstance())
								.isProductManualsAction(info.intent.getAction())) {
							model.setManualMark(true);
						} else {
							model.setManualMark(false);
						}
					}
					// Custom type 7 icons change only when their custom package is in ids.
					if (info.iconTypeCustom == 7) {
						Bitmap icon = null;
						boolean found = false;
						Iterator iter = ids.iterator();
						while (iter.hasNext()) {
							String id = (String) iter.next();
							if (info.iconPackageCustom.equals(id)) {
								found = true;
								break;
							}
						}
						if (!found) {
							continue nextChild;
						}
						// msg 1 or 4 reloads the item icon; msg 3 reverts to the default intent
						// icon, recycling the old bitmap and storing type 0; other values change
						// nothing.
						if (msg != 1 && msg != 4) {
							if (msg == 3) {
								icon = LauncherApplication.getAppIconCache().getIntentIcon(info.intent);
								if (icon != null) {
									info.getIcon().recycle();
								}
								info.iconTypeCustom = 0;
								DockItemInfo dii = (DockItemInfo) infoMap.get(child);
								dii.iconTypeCustom = 0;
								if (info instanceof ShortcutInfo) {
									dii.icon2 = info.getIcon();
								}
								if (dataManager != null) {
									dataManager.updateItem(dii);
								}
							}
						} else {
							icon = LauncherApplication.getAppIconCache().getItemIcon(info);
						}
						// The new icon reaches the view by view type and the model info.
						if (icon != null) {
							info.setIcon(icon);
							if (child instanceof IconView) {
								GLModel3DView model = (GLModel3DView) ((IconView) child).findViewById(R.id.model);
								if (model != null) {
									model.updateIcon(info);
								}
							} else if (child instanceof DockIconLayout) {
								((DockIconLayout) child).setIconBitmap(icon);
							}
							DockItemInfo dii = (DockItemInfo) infoMap.get(child);
							if (dii != null) {
								dii.icon2 = info.getIcon();
							}
						}
					}
				} else if (tag instanceof FolderInfo) {
					if (dialog.isVisible() && dialog.getFolderContainer() == child) {
						dialog.refreshShortcutIcons(ids, msg);
					} else {
						((FolderViewContainer) child).refreshShortcutIcons(ids, msg);
					}
				}
			}
		}
	}

	/**
	 * Builds the 500 ms move and scale that carry the drag view from its projected position to the
	 * end point on the dock's plane.
	 */
	private Animation createDropAnimation(DragView dragView, float endX, float endY) {
		TopGlContainer.LayoutParams params = dragView.getParams();
		GLView content = dragView.getView();
		float centerX = params.x + content.getWidth() / 2;
		float centerY = params.y + content.getHeight() / 2;
		float depth = dragView.getDepth();
		float[] camera = new float[3];
		getGLRootView().getCameraWorldPosition(camera);
		// projection scale of the drag view's depth against the dock plane
		float scaleRatio = (depth + -camera[2]) / (0.0f + -camera[2]);
		float[] refPosition = getGLRootView().getRefPosition();
		// The start is the drag view's centre projected back onto the plane around the reference
		// point, less half the view.
		float startX = (centerX + refPosition[0]) / scaleRatio - refPosition[0] - content.getWidth() / 2;
		float startY = (centerY - refPosition[1]) / scaleRatio + refPosition[1] - content.getHeight() / 2;
		AnimationSet set = new AnimationSet(true);
		set.setFillBefore(false);
		// Scale and move share one interpolator and both keep their end state.
		Animation scaleAnim = new ScaleAnimation(1.0f, scaleRatio, 1.0f, scaleRatio, 1, 0.5f, 1, 0.5f);
		scaleAnim.setFillEnabled(true);
		scaleAnim.setFillAfter(true);
		scaleAnim.setDuration(500L);
		Animation translate = new TranslateAnimation(0.0f, -(startX - endX), 0.0f, endY - startY);
		translate.setFillEnabled(true);
		translate.setFillAfter(true);
		translate.setDuration(500L);
		Interpolator interpolator = InterpolatorFactory.getInterpolator(8, 0, new float[] { 0.25f, 0.23f });
		translate.setInterpolator(interpolator);
		set.addAnimation(translate);
		set.addAnimation(scaleAnim);
		set.setInterpolator(interpolator);
		return set;
	}

	/**
	 * The dock, its drag handler and its layout all read this capacity.
	 */
	public void setMaxItems(int maxItems) {
		this.maxItems = maxItems;
		dragHandler.setMaxCount(maxItems);
		dockLayout.setMaxItems(maxItems);
	}

	public void setLayoutStyle(int dockLayoutId) {
		dockLayout.setLayoutMode(dockLayoutId);
	}

	/**
	 * Deletes a page from the store and drops every model item on it, deleting folders from the
	 * store as well.
	 */
	public void removeScreen(int screenId) {
		if (dataManager != null) {
			dataManager.deletePage(screenId);
		}
		if (itemInfos != null) {
			ArrayList temps = new ArrayList<>();
			for (DockItemInfo dii : (ArrayList<DockItemInfo>) itemInfos) {
				if (dii.screenId == screenId) {
					temps.add(dii);
				}
			}
			for (DockItemInfo dii : (ArrayList<DockItemInfo>) temps) {
				itemInfos.remove(dii);
				if (dii.itemType == 2 && dataManager != null) {
					dataManager.deleteFolder(dii.id);
				}
			}
			temps.clear();
		}
	}

	public void setIndicatorVisible(boolean visible) {
		dockLayout.setIndicatorVisible(visible);
	}

	// Drops items of missing screens and trims screens holding more than maxItems.
	private boolean removeInvalidItems() {
		// Items are grouped by screen; screens at or beyond the screen count are deleted through
		// removeScreen.
		int screenCount = preferences.getScreenCount();
		SparseArray byScreen = new SparseArray<>(screenCount);
		ArrayList invalidScreens = new ArrayList<>(screenCount);
		ArrayList toRemove = new ArrayList<>();
		for (DockItemInfo info : (ArrayList<DockItemInfo>) itemInfos) {
			int screen = (int) info.screenId;
			if (screen < screenCount) {
				ArrayList screenItems = (ArrayList) byScreen.get(screen);
				if (screenItems == null) {
					screenItems = new ArrayList<>();
					byScreen.put(screen, screenItems);
				}
				screenItems.add(info);
				continue;
			}
			invalidScreens.add(Integer.valueOf(screen));
		}
		for (Integer screen : (ArrayList<Integer>) invalidScreens) {
			removeScreen(screen.intValue());
		}
		invalidScreens.clear();
		// Data must be loaded before the default-shortcut check below.
		LauncherApplication.ensureDataLoaded();
		boolean changed = false;
		for (int i = 0; i < byScreen.size(); i++) {
			ArrayList screenItems = (ArrayList) byScreen.get(byScreen.keyAt(i));
			int size = screenItems.size();
			// A screen over capacity loses items from the front, non-default ones first. Example:
			// capacity 5, seven items and item 0 default removes items 1 and 2.
			if (size > maxItems) {
				int overflow = size - maxItems;
				int removed = 0;
				for (DockItemInfo info : (ArrayList<DockItemInfo>) screenItems) {
					if (removed >= overflow) {
						break;
					}
					if (!AbstractShortcutManager.isDefault(info.intent2)) {
						toRemove.add(info);
						removed++;
					}
				}
				for (DockItemInfo info : (ArrayList<DockItemInfo>) toRemove) {
					itemInfos.remove(info);
					screenItems.remove(info);
					dataManager.deleteItem(info);
				}
				toRemove.clear();
				// If default items alone still exceed capacity, the front items go regardless.
				while (removed < overflow) {
					Iterator iterator = screenItems.iterator();
					if (iterator.hasNext()) {
						DockItemInfo info = (DockItemInfo) iterator.next();
						itemInfos.remove(info);
						screenItems.remove(info);
						dataManager.deleteItem(info);
						removed++;
					}
				}
				changed = true;
			}
			// The survivors are renumbered from 0, and only changed indexes are written.
			if (size > maxItems) {
				int remaining = screenItems.size();
				for (int index = 0; index < remaining; index++) {
					DockItemInfo info = (DockItemInfo) screenItems.get(index);
					if (info.index != index) {
						info.index = index;
						dataManager.updateItem(info);
					}
				}
			}
		}
		byScreen.clear();
		if (DockLogger.isDockEnabled()) {
			DockLogger.reportDockEvent(getClass(), "removeInvalideItems",
					MessageFormat.format("mItemInfos={0}, mDockModel={1}", itemInfos, itemInfos));
		}
		// True only when some screen was trimmed; deleting invalid screens alone does not count.
		return changed;
	}

	/**
	 * Shrinks a folder away in 200 ms with touch off on the strip; the listener then puts the
	 * given shortcut in its place.
	 */
	private void shrinkFolder(FolderViewContainer container, ShortcutInfo info) {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
		animation.setDuration(200L);
		animation.setFillAfter(true);
		DockLinearLayout layout = dockLayout.getCurrentLayout();
		layout.setChildrenTouchable(false);
		animation.setAnimationListener(new DockItemReplaceListener(this, container, info, layout));
		container.startAnimation(animation);
		// Blocks further folder removals and changes until the replace listener finishes.
		folderRemoving = true;
		animating = true;
		deleting = false;
	}

	/**
	 * Draws the glow in absolute coordinates at glowX and glowY, fading in while glowing and
	 * fading out afterwards.
	 */
	public void drawGlow(GLCanvas canvas) {
		if (backgroundDrawable == null) {
			glowing = false;
			glowState = 0;
		} else {
			int save = canvas.save();
			int savedAlpha = canvas.getAlpha();
			canvas.reset();
			if (glowing) {
				// fade in over 300 ms
				canvas.translate(glowX - glowRadius / 2.0f, glowY - glowRadius / 2.0f);
				long elapsed = AnimationUtils.currentAnimationTimeMillis() - glowStartTime;
				// Fade-in reaches full alpha after 300 ms. Example: 150 ms gives 127.
				float progress = Math.min(elapsed / 300.0f, 1.0f);
				glowDuration = (int) Math.min(elapsed, 300L);
				glowAlpha = (int) (255.0f * progress);
				canvas.multiplyAlpha(glowAlpha);
				backgroundDrawable.draw(canvas);
				canvas.translate(-(glowX - glowRadius / 2.0f), -(glowY - glowRadius / 2.0f));
				invalidate();
			} else if (glowState == 1) {
				// fade out from the alpha reached while fading in
				float progress = Math.min((float) (AnimationUtils.currentAnimationTimeMillis() - glowStartTime)
						/ glowDuration, 1.0f);
				// The fade-out runs from glowStartTime over glowDuration and ends by clearing
				// glowState.
				if (progress == 1.0f) {
					glowState = 0;
				} else {
					canvas.translate(glowX - glowRadius / 2.0f, glowY - glowRadius / 2.0f);
					canvas.multiplyAlpha((int) ((1.0f - progress) * glowAlpha));
					backgroundDrawable.draw(canvas);
					canvas.translate(-(glowX - glowRadius / 2.0f), -(glowY - glowRadius / 2.0f));
					invalidate();
				}
			}
			canvas.setAlpha(savedAlpha);
			canvas.restoreToCount(save);
		}
	}

	/**
	 * Reloads the glow from the theme, keeping the old bounds, or the computed size when there was
	 * no glow.
	 */
	private void reloadGlowDrawable() {
		Rect rect;
		if (backgroundDrawable != null) {
			rect = backgroundDrawable.getBounds();
			backgroundDrawable.clear();
			backgroundDrawable = null;
		} else {
			rect = null;
		}
		Drawable d = IconThemeManager.getInstance().sceneController.iconSource.getThemeIconLight().getDrawable();
		if (d != null) {
			backgroundDrawable = GLDrawable.getDrawable(d);
		}
		if (backgroundDrawable != null) {
			if (rect != null) {
				backgroundDrawable.setBounds(rect);
			} else {
				backgroundDrawable.setBounds(0, 0, drawableSize, drawableSize);
			}
		}
		dockLayout.onThemeChanged();
	}

	public void updateGrid(int columns, int rows) {
		if (dockLayout != null) {
			dockLayout.updateGrid(columns, rows);
		}
	}

	public void updateItemText(String text, int index) {
		if (dockLayout != null) {
			dockLayout.updateItemText(text, index);
		}
	}

	/**
	 * Finds the slot for a new item from the last touch-down x: the first child whose left lies
	 * right of it, or the end. Example: lefts 0, 200, 400 and x 250 give slot 2.
	 */
	private void computeInsertIndex() {
		DockLinearLayout layout = dockLayout.getCurrentLayout();
		int cnt = layout.getChildCount();
		for (int i = 0; i < cnt; i++) {
			GLView child = layout.getChildAt(i);
			if (tmpLocation[0] < child.getLeft()) {
				insertIndex = i;
				return;
			}
		}
		insertIndex = cnt;
	}

	public Rect getDockBounds() {
		return bounds;
	}

	/**
	 * Adds an item at insertIndex with the strip's children sliding to their new cells; a full
	 * dock only shows a tip.
	 */
	public void addItem(ItemInfo itemInfo, boolean requireAdd) {
		if (itemInfo != null && !adding) {
			int cnt = dockLayout.getItemCount();
			if (cnt >= maxItems) {
				ToastHelper.show(R.string.tips_dock_full);
			} else {
				adding = true;
				currentLayout = dockLayout.getCurrentLayout();
				currentLayout.setAutoLayout(false);
				// Cells are computed for the old and new counts; each child moves by the
				// difference between its old and new cell.
				currentLayout.computeItemRects(cnt);
				ArrayList oldRects = new ArrayList<>(currentLayout.getItemRects());
				currentLayout.computeItemRects(cnt + 1);
				ArrayList newRects = new ArrayList<>(currentLayout.getItemRects());
				DockItemInfo info = new DockItemInfo(itemInfo, insertIndex, null);
				dockOperator.updateItems(itemInfos, dockLayout.getNormalLayoutCount());
				dockOperator.addItem(itemInfos, info, insertIndex, false, dockLayout.getNormalLayoutCount());
				// With requireAdd the icon bitmap is rebuilt through the icon cache first.
				if (requireAdd) {
					info.icon2 = LauncherApplication.getAppIconCache().createIconBitmap(info.icon2);
				}
				addItemView(info);
				// An empty dock has nothing to slide, so the add animation plays at once.
				if (cnt <= 0) {
					playAddAnimation();
				} else {
					animCount = 0;
					for (int i = 0; i < cnt; i++) {
						int newIndex;
						// Children at or after the slot move one index up. Example: slot 1 with 3
						// items keeps child 0 and moves children 1 and 2 to 2 and 3.
						if (i >= insertIndex) {
							newIndex = i + 1;
						} else {
							newIndex = i;
						}
						GLView child = dockLayout.getCurrentLayout().getChildAt(newIndex);
						if (child != null) {
							DockItemInfo dii = (DockItemInfo) infoMap.get(child);
							if (dii != null) {
								dii.index = newIndex;
							}
							if (child.isVisible()) {
								Animation a = new TranslateAnimation(0.0f,
										((DockCell) newRects.get(newIndex)).layoutRect.left
												- ((DockCell) oldRects.get(i)).layoutRect.left, 0.0f, 0.0f);
								a.setInterpolator(new AccelerateDecelerateInterpolator());
								a.setDuration(200L);
								a.setFillAfter(true);
								a.setAnimationListener(new DockAnimationCountListener(this));
								child.startAnimation(a);
								animCount++;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The new view is taken before relayout and then bounces in from zero over 400 ms, starting
	 * after 100 ms.
	 */
	final void playAddAnimation() {
		GLView child = dockLayout.getCurrentLayout().getChildAt(insertIndex);
		relayoutItems();
		ScaleAnimation a = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
		a.setDuration(400L);
		a.setInterpolator(new BounceInterpolator());
		a.setFillAfter(true);
		a.setAnimationListener(new DockFlagResetListener(this));
		postDelayed(new DockShowAnimationRunnable(this, child, a), 100L);
	}

	/**
	 * Counts the current strip's children against capacity.
	 */
	public boolean isDockFull(boolean isMsg) {
		if (dockLayout.getCurrentLayout().getChildCount() >= maxItems) {
			if (isMsg) {
				ToastHelper.show(R.string.tips_dock_full);
			}
			return true;
		}
		return false;
	}

	public boolean isTouchReleased() {
		return longPressed;
	}

	public void setDockState(int dockState) {
		this.dockState = dockState;
	}

	public boolean isDragging() {
		return dragging;
	}

	/**
	 * Runs a popup menu choice on the item, whether given as an info or a view, and reports a
	 * stats name for some choices.
	 */
	@Override
	public void onMenuItemClick(int itemId, Object target) {
		ItemInfo info;
		if (target instanceof ItemInfo) {
			info = (ItemInfo) target;
		} else {
			info = null;
		}
		if (info == null && target instanceof GLView) {
			info = (ItemInfo) ((GLView) target).getTag();
		}
		if (info == null) {
			return;
		}
		String action;
		switch (itemId) {
			// 103 removes through the delete animation, 104 uninstalls, 128 opens app details.
			case 103:
				action = target instanceof IconView ? "scr_049" : "scr_059";
				startRemoveAnimation((GLView) target);
				break;
			case 104:
				action = target instanceof IconView ? "scr_050" : null;
				uninstall((GLView) target);
				break;
			// The folder's app picker replies with message 6003, which updateFolderContents
			// handles.
			case 114: {
				LauncherScreen launcher = (LauncherScreen) launcherRef.get();
				if (launcher != null) {
					FolderOpenController controller = FolderOpenController.getInstance(false);
					launcher.showAppSelector(((UserFolderInfo) info).contents, 5, 6003, controller);
				}
				action = "scr_058";
				break;
			}
			case 126: {
				if (target instanceof IconView) {
					action = "scr_046";
				} else {
					action = "scr_056";
				}
				LauncherScreen launcher = (LauncherScreen) launcherRef.get();
				if (launcher != null) {
					launcher.showIconReplace(target, 5);
				}
				break;
			}
			case 128:
				action = target instanceof IconView ? "scr_048" : null;
				showAppDetails((GLView) target);
				break;
			// The gesture chooser needs mContext to be an Activity.
			case 202: {
				if (target instanceof IconView) {
					action = "scr_047";
				} else {
					action = "scr_057";
				}
				Intent intent = new Intent(mContext, ChooseGestureActionActivity.class);
				intent.putExtra("is_dock_gesture", true);
				((Activity) mContext).startActivityForResult(intent, 1301);
				break;
			}
			default:
				action = null;
				break;
		}
		if (action != null) {
			StatsReporter.report(getApplicationContext(), action, null);
		}
	}

	/**
	 * Runs the gesture stored on the touched icon, using the settings class chosen by the model
	 * flag.
	 */
	private void performGesture() {
		DockItemInfo info = (DockItemInfo) infoMap.get(touchedIconView);
		LauncherScreen launcher = (LauncherScreen) launcherRef.get();
		if (launcher != null && info != null && info.gestureIntent != null) {
			GestureSetting settings;
			if (ModelFlags.getModel()) {
				settings = new IndividualExtraInfo();
			} else {
				settings = new ScreenSettingInfo();
			}
			settings.actionType = info.gestureAction;
			settings.intentUri = info.gestureIntent.toUri(0);
			// Action type -1 is resolved from the intent action; unknown actions fall back to type
			// 8.
			if (settings.actionType == -1) {
				settings.actionCode = getGestureActionId(info.gestureIntent);
				if (settings.actionCode == -1) {
					settings.actionType = 8;
				}
			}
			((LauncherSceneActivity) launcher).runAction(settings, false);
		}
	}

	/**
	 * Looks the action up in the two parallel constant arrays, or returns -1.
	 */
	private int getGestureActionId(Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			int length = DockConstants.actionNames.length;
			for (int i = 0; i < length; i++) {
				if (action.equals(DockConstants.actionNames[i])) {
					return DockConstants.actionIds[i];
				}
			}
		}
		return -1;
	}

	/**
	 * Finds the icon under a touch, only on page 1; each frame is extended downward by
	 * dividerSpacing.
	 */
	private GLView findViewAt(int x, int y) {
		if (dockLayout.getCurrentPage() == 1) {
			int localY = y - dockLayout.getNormalLayoutY();
			DockLinearLayout main = dockLayout.getCurrentLayout();
			if (main != null) {
				int count = main.getChildCount();
				Rect frame = new Rect();
				int[] loc = new int[2];
				for (int i = 0; i < count; i++) {
					GLView child = main.getChildAt(i);
					child.getLocationInWindow(loc);
					frame.set(loc[0], loc[1], loc[0] + child.getWidth(), loc[1] + child.getHeight() + dividerSpacing);
					if (frame.contains(x, localY)) {
						return child;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Opens app details for the package from the component name, or from the intent's component.
	 */
	private void showAppDetails(GLView child) {
		ShortcutInfo info = (ShortcutInfo) child.getTag();
		String packageName = null;
		if (info != null && info.componentName != null) {
			packageName = info.componentName.getPackageName();
		}
		if (packageName == null) {
			Intent intent = info.intent;
			if (intent != null && intent.getComponent() != null) {
				packageName = intent.getComponent().getPackageName();
			}
		}
		if (packageName != null) {
			AppUtils.openAppDetailsSettings(mContext, packageName);
		}
	}

	/**
	 * Collects the item views of every page in page order.
	 */
	public ArrayList getAllItemViews() {
		ArrayList views = new ArrayList<>();
		int cnt = dockLayout.getNormalLayout().getChildCount();
		for (int page = 0; page < cnt; page++) {
			GLViewGroup sub = (GLViewGroup) dockLayout.getNormalLayout().getChildAt(page);
			int childCount = sub.getChildCount();
			for (int index = 0; index < childCount; index++) {
				views.add(sub.getChildAt(index));
			}
		}
		return views;
	}

	/**
	 * Reloads theme icons for uncustomised launcher shortcuts whose component appears in ids, a
	 * list of shortcuts; folders apply the list themselves.
	 */
	public void refreshThemeIcons(ArrayList ids) {
		if (ids != null && launcherRef.get() != null) {
			UserFolderDialog dialog = (UserFolderDialog) ((LauncherScreen) launcherRef.get()).getLayer(6);
			ArrayList views = getAllItemViews();
			if (views != null && views.size() > 0) {
				int size = views.size();
				nextView: for (int i = 0; i < size; i++) {
					GLView child = (GLView) views.get(i);
					Object tag = child.getTag();
					if (tag instanceof ShortcutInfo && child instanceof IconView) {
						ShortcutInfo info = (ShortcutInfo) tag;
						if (info.iconTypeCustom == 0) {
							Intent intent = info.intent;
							ComponentName cn = intent.getComponent();
							if (Intent.ACTION_MAIN.equals(intent.getAction()) && cn != null) {
								boolean found = false;
								Iterator iter = ids.iterator();
								while (iter.hasNext()) {
									if (cn.equals(((ShortcutInfo) iter.next()).componentName)) {
										found = true;
										break;
									}
								}
								if (!found) {
									continue nextView;
								}
								if (LauncherApplication.getDataManager().reloadIcon(info)) {
									GLModel3DView model = (GLModel3DView) ((IconView) child).findViewById(R.id.model);
									if (model != null) {
										model.updateIcon(info);
									}
								}
							}
						}
					} else if (tag instanceof UserFolderInfo) {
						// A folder shown in the dialog is updated through message 6023; others
						// directly.
						if (dialog.isVisible() && dialog.getFolderContainer() == child) {
							LauncherApplication.sendMessage(6, this, 6023, 0, new Object[] { ids });
						} else {
							((FolderViewContainer) child).removeItems(ids);
						}
					}
				}
			}
		}
	}

	/**
	 * Refreshes install and manual marks on every icon view from the registry.
	 */
	public void refreshMarks() {
		ArrayList views = getAllItemViews();
		if (views != null && views.size() > 0) {
			int size = views.size();
			for (int i = 0; i < size; i++) {
				GLView item = (GLView) views.get(i);
				Object tag = item.getTag();
				if (tag instanceof ShortcutInfo && item instanceof IconView) {
					ShortcutInfo info = (ShortcutInfo) tag;
					GLModel3DView model = (GLModel3DView) ((GLViewGroup) item).getChildAt(0);
					if (info.intent != null
							&& RecommendedItemRegistry.getInstance(mContext).needsInstall(info.intent.getAction())) {
						model.setInstallMark(true);
					} else {
						model.setInstallMark(false);
					}
					if (info.intent != null && RecommendedItemRegistry.getInstance(mContext)
							.isProductManualsAction(info.intent.getAction())) {
						model.setManualMark(true);
					} else {
						model.setManualMark(false);
					}
				}
			}
			views.clear();
		}
	}

	public boolean isFolderDialogPending() {
		return folderDialogPending;
	}

	/**
	 * Uninstalls only shortcut icon views.
	 */
	private void uninstall(GLView view) {
		if (view != null && view instanceof IconView) {
			ItemInfo tag = (ItemInfo) view.getTag();
			if (tag != null && tag instanceof ShortcutInfo) {
				ShortcutHelper.uninstall(mContext, tag);
			}
		}
	}

	/**
	 * Registers for blur cache events; needs launcherRef to be set already.
	 */
	@Override
	protected void onAttachedToWindow() {
		((BlurContainer) ((LauncherScreen) launcherRef.get()).getLayer(42)).addCacheListener(this);
	}

	/**
	 * Shows the folder container of an open dialog again once blurring ends.
	 */
	@Override
	public void onDrawingCacheDisabled() {
		UserFolderDialog dialog = (UserFolderDialog) ((LauncherScreen) launcherRef.get()).getLayer(6);
		if (dialog != null && dialog.isVisible() && dialog.getFolderContainer() != null) {
			GLView child = dialog.getFolderContainer();
			if (child.getGLParent() instanceof DockLinearLayout) {
				child.setVisible(true);
			}
		}
	}

	@Override
	public void onDrawingCacheEnabled() {
		UserFolderDialog dialog = (UserFolderDialog) ((LauncherScreen) launcherRef.get()).getLayer(6);
		if (dialog != null && dialog.isVisible() && dialog.getFolderContainer() != null) {
			GLView view = dialog.getFolderContainer();
			// The dialog's source view is hidden while the blur runs, and onDrawingCacheDisabled shows it
			// again, but only for views inside a dock strip.
			if (view.getGLParent() instanceof DockLinearLayout) {
				view.setVisible(false);
			}
		}
	}

	public NormalLayout getNormalLayout() {
		return dockLayout.getNormalLayout();
	}

	/**
	 * Only stored and returned by isDockEnabled.
	 */
	public void setDockEnabled(boolean enabled) {
		dockEnabled = enabled;
	}

	public boolean isDockEnabled() {
		return dockEnabled;
	}
}
