package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.util.AppUtils;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.GeometryPools;
import com.go.gl.math3d.Ray;
import com.go.gl.math3d.Vector;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnClickListener;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.util.GeometryUtils;
import com.elrilia.util.ShortcutHelper;
import com.elrilia.util.ToastHelper;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.GridLayoutParams;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherAware;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.animations.DelGLViewAnim;
import com.elrilia.nextlauncher.folder.FolderIconAdapter;
import com.elrilia.nextlauncher.popupmenu.MenuDismissCallback;
import com.elrilia.nextlauncher.popupmenu.OnMenuItemClickListener;
import com.elrilia.nextlauncher.popupmenu.PopupMenuManager;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DGridView;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.component.CylinderGridView;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.framework.SceneDockManager;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.nextlauncher.wallpaper.event.StatisticsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 用户文件夹中的CylinderGridView
 */
public class FolderCylinderGridView extends CylinderGridView implements
		AnimationListener, OnClickListener, FolderGatherCallback,
		LauncherAware, OnMenuItemClickListener, MenuDismissCallback {

	/**
	 * True once this view has received a drop of its own drag in onDropTo; it is reset on a self
	 * drag enter, in startDragIn and after each pickup, and it decides whether a drag out just
	 * re-shows the title or asks the launcher to remove the item.
	 */
	private boolean dropped = false;
	/**
	 * True from onScrollStart to onScrollFinish. While it is set, long clicks are swallowed,
	 * mix-theme taps are ignored and onDragEnd snaps back to the current page.
	 */
	private boolean scrolling = false;

	/**
	 * folderMode is compared against these three values. In modeFirst a long press picks the icon
	 * up at once and items are matched by intent; in the other modes a press animation comes first
	 * and items are matched by id.
	 */
	public final int flagNone = 0;
	private final int modeFirst = 1;
	private final int modeSecond = 2;
	private int folderMode;

	/**
	 * Both callbacks are fired, callback first, from onScrollFinish.
	 */
	private FinishCallback callback;
	private FinishCallback scrollCallback;

	/**
	 * Created lazily by startPressAnimation and reused; onAnimationEnd tells the press animation
	 * apart from the title fades by identity with this field.
	 */
	private Animation iconAnimationHolder = null;
	/**
	 * These three are built lazily in initAnimations, which runs on every layout, and are dropped
	 * again by releaseAnimations.
	 */
	private android.view.animation.Animation scaleInAnimation = null;
	private AlphaAnimation fadeOutAnimation;
	private AlphaAnimation fadeInAnimation;
	/**
	 * Label of the icon under the press animation; resetClickState and the fade end callbacks set
	 * it back to null, so code that shows the title checks it first.
	 */
	private GLTextViewWrapper titleView;
	private DelGLViewAnim deleteAnimation;

	private GLModel3DView model3DView;
	/**
	 * Icon whose 3D model animation is running; onModelAnimationEnd launches its tagged shortcut
	 * and then clears it.
	 */
	private GLView clickedView;
	GLView pressedView = null;
	private boolean pressed = false;
	/**
	 * Blocks onItemClick. It is cleared while a model animation runs and after a press animation
	 * ends, and resetState, resetMenu, setAdapter and onModelAnimationEnd set it again.
	 */
	private boolean clickEnabled = true;
	private ShortcutInfo selectedInfo = null;

	/**
	 * Adapter position of the long-pressed item. It is used to start the pickup and is sent with
	 * message 6003 when the icon is dropped elsewhere.
	 */
	private int position;

	/**
	 * Index of the pressed item within its page. For example, with 3 rows of 5 columns, position
	 * 17 gives 17 % 15 = 2.
	 */
	private int pageItemIndex;

	/**
	 * Allocated on the first long press, filled with the pressed icon's window position, and set
	 * to null by clearFolder.
	 */
	private int[] windowLocation;

	/**
	 * Read once in init, before computeLayoutSizes uses it, so row and column counts follow the
	 * orientation at construction time.
	 */
	private int orientation;

	private boolean menuShowing = false;
	/**
	 * While true, onTouchEvent consumes every event without passing it to the parent class.
	 */
	private boolean hasAnimation = false;
	private boolean dragStarted = false;
	/**
	 * Set by initEffector and by an animated scrollToFirstPage; while true, onTouchEvent consumes
	 * all touches.
	 */
	private boolean ignoreTouch = false;
	private boolean reloading = false;
	boolean layoutDone = false;

	/**
	 * droppedOnFolder records whether the last outward drop sent message 6003 with the item's
	 * position; the other three flags are shared by the drag callbacks to track where the current
	 * drag began and whether its item must be taken out of the folder.
	 */
	boolean droppedOnFolder = false;
	boolean draggedFromSelf = false;
	boolean draggedFromOther = false;
	boolean pendingRemoval = false;

	/**
	 * Message 1 is removed before each removal post, and message 2 is sent when addItems has
	 * nothing to animate.
	 */
	Handler handler = new CylinderGridHandler(this);

	/**
	 * Stored by setPendingList and dropped by clearPendingList; hasPendingRefresh reports
	 * listPending, not whether the list is non-empty.
	 */
	private List pendingList;
	private boolean listPending = false;

	// 控制cylinder图标的绘制
	private boolean drawEnabled = true;

	/**
	 * Cached from layer 6 of the host on the first setAdapter. resetState and onDragEnd call it
	 * without a null check, so setAdapter must have run before touches or drags arrive.
	 */
	UserFolderDialogScene dialogScene;

	GLDragView dragView;

	boolean dragCancelled = false;

	/**
	 * Filled from the app icon size dimension when initAnimations first builds the fade-out
	 * animation.
	 */
	int iconSize;

	private static final int iconMargin = ScreenUtil.dpToPx(10.0f);

	/**
	 * Notified at the end of every layout pass, not only on page changes.
	 */
	AnimationCallback pageChangeListener = null;
	/**
	 * upPoint takes the drop location in onDropTo; onDragEnd resets both points to (0, 0).
	 */
	private Point downPoint = new Point();
	private Point upPoint = new Point();
	
	/**
	 * Set in onSizeChanged and passed to setGeometry; the height is made equal to the radius.
	 */
	float cylinderRadius;
	float cylinderHeight;
	/**
	 * Down position and time saved by recordDownPosition, so checkMixTap can tell a quick tap from
	 * a drag or a long hold.
	 */
	private float downX;
	private float downY;
	private long pressTime;

	/**
	 * When true, dispatchDraw lets the scroller draw every screen; when false, only the current
	 * screen is drawn.
	 */
	private boolean showAll;

	/** 触摸命中点Y坐标的上限 */
	private float upperBound;

	/** 触摸命中点Y坐标的下限 */
	private float lowerBound;

	/**
	 * One Transformation3D per column, allocated only on the first computeLayoutSizes call, so
	 * later column count changes do not resize it.
	 */
	private Transformation3D[] transformations;

	public FolderCylinderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FolderCylinderGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Passing true makes onTouchEvent consume every event until it is set back to false.
	 */
	public void initEffector(boolean ignoreTouch) {
		this.ignoreTouch = ignoreTouch;
	}

	/**
	 * Writes the inherited animating flag. In modeFirst, turning it on calls resumeIfOpened, which
	 * stops the animations and sets animating back to false, so the flag ends up false there.
	 */
	public void setCycleMode(boolean cycle) {
		super.animating = cycle;
		if (cycle && folderMode == modeFirst) {
			resumeIfOpened();
		}
	}

	public boolean isOpened() {
		return super.animating;
	}

	/**
	 * Same write as setCycleMode, but without the modeFirst resume step.
	 */
	public void setOpenedSilently(boolean open) {
		super.animating = open;
	}

	public void setCallback(FinishCallback callback) {
		this.callback = callback;
	}

	// 设定模式
	public void setMode(int mode) {
		folderMode = mode;
	}

	public void setHost(LauncherScreen host) {
		// Held weakly so that this view does not keep the launcher screen alive. Every later
		// parentRef.get() call depends on this having been set.
		parentRef = new WeakReference<LauncherScreen>(host);
	}

	// 初始化
	private void init() {
        // Cycle mode is switched on in the scroller for this view, long clicks are routed to
        // onItemLongClick, and haptic feedback is turned off before the layout sizes are computed.
        ScreenScroller.setCycleMode(this, true);
		setOnItemLongClickListener(this);
		// 取消震动
		setHapticFeedbackEnabled(false);
		orientation = LauncherApplication.getInstance().getApplicationContext()
				.getResources().getConfiguration().orientation;

		computeLayoutSizes();
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		// The new page goes into handleInsetVertical, which findTouchedView, getVisibleViews,
		// getSelectedPage and checkMixTap read, and the folder dialog layer is told about the
		// change.
		handleInsetVertical = newScreen;
		((UserFolderDialogScene) ((LauncherScreen) parentRef.get())
				.getLayer(6)).onPageSelected(newScreen);
	}

	@Override
	public void onScrollChanged(int x, int y) {
		super.onScrollChanged(x, y);
	}

    public ArrayList getPageItems(int page)
    {
        // Returns null for a page that layoutPage has not filled.
        return (ArrayList) pageViews.get(page);
    }

    @Override
    public ArrayList getVisibleViews()
    {
        return (ArrayList) pageViews.get(handleInsetVertical);
    }
	
	public boolean scrollToFirstPage(boolean showall) {
		// Returns true only when an animated scroll to page 0 has started. It returns false when
		// already on page 0 and when jumping there without animation.
		if (handleInsetVertical == 0) {
			return false;
		}
		if (showall) {
			// Touches are consumed during the 400 ms scroll so that they cannot act on icons that
			// are moving.
			ignoreTouch = true;
			scroller.gotoScreen(0, 400, true);
		} else {
			scroller.setCurrentScreen(0);
			return false;
		}
		return true;
	}

	@Override
	public void onScrollFinish(int currentIndex) {
		// The scrolling flag is cleared before the callbacks run, so they see the view as idle.
		super.onScrollFinish(currentIndex);
		scrolling = false;

		if (callback != null) {
			callback.onFinished();
		}

		if (scrollCallback != null) {
			scrollCallback.onFinished();
		}
	}

    public int getSelectedPage() {
    	return handleInsetVertical;
    }
    
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void initAnimations() {
		// The scale-in grows from 0 to full size around the view's centre (pivot type 1 at 0.5,
		// 0.5) over 300 ms and keeps its end state.
		if (null == scaleInAnimation) {
			scaleInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
					1, 0.5f, 1, 0.5f);
			scaleInAnimation.setDuration(300);
			scaleInAnimation.setFillAfter(true);
		}
		if (null == fadeOutAnimation) {
			fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(238);
			fadeOutAnimation.setAnimationListener(this);

			// The item click listener is registered together with the first fade-out, so after
			// releaseAnimations taps are ignored until the next layout rebuilds the animations.
			setOnItemClickListener(this);

			iconSize = (int) getResources().getDimension(R.dimen.app_icon_size);
		}
		if (null == fadeInAnimation) {
			fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeInAnimation.setDuration(200);
			fadeInAnimation.setAnimationListener(this);
		}
	}

	private void releaseAnimations() {
		// Taps are disconnected first; initAnimations on the next layout registers them again.
		setOnItemClickListener(null);

		if (null != scaleInAnimation) {
			scaleInAnimation = null;
		}
		if (null != fadeOutAnimation) {
			fadeOutAnimation = null;
		}
		if (null != fadeInAnimation) {
			fadeInAnimation = null;
		}
	}

	public void setAdapter(FolderIconAdapter adapter) {
		// The click and animation flags are reset before the new data is bound, and the dialog is
		// told that page 0 is selected.
		hasAnimation = false;
		clickEnabled = true;
		reloading = false;
		super.setAdapter(adapter);
		if (null == dialogScene) {
			dialogScene = (UserFolderDialogScene) ((LauncherScreen) parentRef
					.get()).getLayer(6);
		}
		dialogScene.onPageSelected(0);
	}

	private void showTitle() {
		if (null != titleView) {
			if (titleView.getVisibility() != View.VISIBLE) {
				titleView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void postToLauncher(Object data) {
		// Sends the dragged item's extra data in message 1111 on channel 6, then an empty message
		// 3038 on channel 2.
		LauncherApplication.sendMessage(6, this, 1111, 0, new Object[]{data});
		LauncherApplication.sendMessage(2, this, 3038, 0, (Object[]) null);
	}

	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView view,
			int position, long id) {

		// Each guard returns true, so the long press is consumed without picking anything up while
		// scrolling, while a mix theme is attached, or while the screen is locked.
		if (scrolling) {
			return true;
		}

		if (ThemeMixManager.getInstance().isAttached()) {
			ToastHelper.show(R.string.mix_theme_request_exit_tips);
			return true;
		}

		if (LauncherApplication.getSettingsManager().getScreenSettings().isScreenLocked()) {
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			ToastHelper.show(R.string.screen_locked);
			return true;
		}

		if (null == windowLocation) {
			windowLocation = new int[2];
		}

		pressedView = view;
		this.position = position;

		view.getLocationInWindow(windowLocation);
		dragCancelled = false;
		pressed = true;
		hasAnimation = true;
		menuShowing = false;
		selectedInfo = (ShortcutInfo) parent.getItemAtPosition(position);
		// For example, with 3 rows of 5 columns, position 17 is item 2 of page 1.
		pageItemIndex = position % (rowCount * columnCount);

		if (folderMode == modeFirst) {
			// In modeFirst the icons are prepared for dragging and the pickup starts immediately,
			// with no press animation; hasAnimation then follows whether the drag actually began.
			markIconsForDrag();
			dropPending = false;
			allowDrag = true;
			startPickUp(view, position);
			selectedInfo = null;
			if (dragStarted) {
				hasAnimation = true;
			} else {
				hasAnimation = false;
			}
			dropped = false;
		} else {
			// In the other modes only the press animation runs here; its end callback in
			// onAnimationEnd decides whether to pick the icon up.
			startPressAnimation();
			StatsReporter.report(getApplicationContext(), "scr_064", null);
		}
		return true;
	}

	public void markIconsForDrag() {
		// Does nothing outside modeFirst, while animating, or with no adapter.
		if (folderMode != modeFirst || animating
				|| this.getAdapter() == null) {
			return;
		}
		// Walks every adapter position. Each non-placeholder icon shows the first model of its
		// multi-model view with the image visible and is tagged with its item, then children are
		// updated and a layout is requested.
		int children = this.getAdapter().getCount();
		if (children > 0) {

			for (int i = 0; i < children; i++) {
				GLView child = getChildView(i);
				if (null != child && child instanceof IconView) {
					ShortcutInfo tag = (ShortcutInfo) child.getTag();
					if (tag == null || tag.isPlaceHolder) {
						continue;
					}
					GLModel3DMultiView multV = (GLModel3DMultiView) child
							.findViewById(R.id.multmodel);
					multV.setCurrentIndex(0);
					multV.findViewById(R.id.imge).setVisibility(
							View.VISIBLE);
					multV.setTag(this.getItemAtPosition(i));
				}
			}

			updateChildren();
			requestLayout();

		}
	}

	public void resumeIfOpened() {
		// 停止所有动画
		stopAnimations();
		super.animating = false;
		markIconsForDrag();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// An up during a press sets dropPending, so the press animation's end callback
			// restores the title instead of starting a drag.
			if (pressed) {
				dropPending = true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	// 开始按下动画
	private void startPressAnimation() {
		if (iconAnimationHolder == null) {
			// Scales from 1 to 1 for 1 ms, so the icon keeps its size; the animation works as a
			// short delay whose end callback in onAnimationEnd starts the pickup.
			Animation scaleAnimation = new com.go.gl.animation.ScaleAnimation(
					1.0f, 1.0f, 1.0f, 1.0f, 1, 0.5f, 1, 0.5f);
			scaleAnimation.setFillEnabled(true);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setDuration(1);

			iconAnimationHolder = new AnimationSet(false);
			iconAnimationHolder.setInterpolator(InterpolatorFactory
					.getInterpolator(2, 2));
			iconAnimationHolder.setFillBefore(false);
			((AnimationSet) iconAnimationHolder).addAnimation(scaleAnimation);

		}
		pressedView.startAnimation(iconAnimationHolder);
		iconAnimationHolder.setAnimationListener(this);
		pressed = true; // 开始按下动画也代表开始了按下状态
		dropPending = false;

		IconView iconView = (IconView) pressedView
				.findViewById(R.id.appdrawer_iconview);

		// 文本淡出
		if (folderMode != flagNone && folderMode != modeSecond
				|| LauncherApplication.getLauncherHost().getWorkspace().isIconTitleShown()) {
			titleView = iconView.getTitleView();
			if (titleView != null) {
				if (titleView.getVisibility() != View.GONE) {
					titleView.setHasPixelOverlayed(false);
					titleView.startAnimation(fadeOutAnimation);
				}
			}
		}

	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position,
			long id) {


        // An attached mix theme takes the tap first and opens its icon option instead of
        // launching.
        if (handleMixTheme(ThemeMixItem.icon)){
            return;
        }

		if (animating || !clickEnabled) {
			return;
		}

        if (parentRef == null || parentRef.get() == null){
            return;
        }

        // Clipping is turned off while the model animation plays; onModelAnimationEnd turns it
        // back on.
        dialogScene.setClipChildrenFlag(false);

		model3DView = (GLModel3DView) view.findViewById(R.id.model);

		if (model3DView != null) {
			clickedView = view;
			// Only icons with a 3D model view start the launch animation; clicks stay disabled
			// until onModelAnimationEnd.
			model3DView.startAnimation(this);
			clickEnabled = false;
		}

	}

	public void setPendingList(List<ShortcutInfo> list) {
		pendingList = list;
		listPending = true;
	}

	public boolean hasPendingRefresh() {
		return listPending;
	}

	public boolean isDragging() {
		return dragStarted;
	}

	public void clearPendingList() {
		pendingList = null;
		listPending = false;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	@Override
	public GLView findTouchedView(MotionEvent event) {
		// The touch is moved into content coordinates by adding the current page's offset. For
		// example, with removeHandle 0, pageWidth 1080 and page 2, x = 100 becomes 2260.
		float screenX0 = event.getX();
		float screenY0 = event.getY();
		int screenX = (int) screenX0;
		int screenY = (int) screenY0;

		if (getChildCount() > 0) {

			Rect hitRect = new Rect();

			ArrayList pageChildren = (ArrayList) pageViews.get(handleInsetVertical);
			if (removeHandle == 0) {
				screenX += pageWidth * handleInsetVertical;
			} else {
				screenY += pageHeight * handleInsetVertical;
			}

			if (pageChildren != null) {
				for (int i = 0; i < pageChildren.size(); i++) {
					GLView child = (GLView) pageChildren.get(i);
					if (child.getVisibility() == View.VISIBLE) {
						child.getHitRect(hitRect);
						// The first visible child of the current page whose hit rect contains the
						// point gets the event in its own coordinates; the event's location is
						// then restored, and the child is tagged with whether it consumed the
						// event.
						if (hitRect.contains(screenX, screenY)) {
							event.setLocation(screenX - child.getLeft(),
									screenY - child.getTop());
							boolean hitOn = child.dispatchTouchEvent(event);
							event.setLocation(screenX0, screenY0);
							child.setTag(R.integer.app_icon_scale,
									Boolean.valueOf(hitOn));
							return child;
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// With drawing turned off, neither the children nor the cylinder are drawn.
		if (drawEnabled == false) {
			return;
		}

		super.dispatchDraw(canvas);
		scroller.invalidateScroll();
		if (showAll) {
			scroller.onDraw(canvas);
		} else {
			drawScreen(canvas, scroller.getCurrentScreen());
		}
	}

	public void setDrawEnabled(boolean enabled) {
		drawEnabled = enabled;
		invalidate();
	}

	@Override
	public int getLastIndexOfCurrentScreen() {
		return getLastIndexOfScreen(handleInsetVertical);
	}

	// 释放
	@Override
	public boolean onDropTo(GLDragView object, float x, float y, Ray ray,
			GLDragListener dragListener) {
		// The drop point is always recorded, but the parent class only handles drops of this
		// view's own drag. The method always returns false.
		upPoint.set((int) x, (int) y);

		if (dragListener == this) {
			dropped = true;

			if (pageListener != null) {
				pageListener.onVisibilityChanged(true);
			}
			
			super.onDropTo(object, x, y, ray, dragListener);
			
			updateChildAnimationsAll();
			// Outside modeFirst the label hidden by the press animation is shown again after an
			// internal drop.
			if (folderMode != modeFirst) {
				showTitle();
			}
		}

		if (dialogScene != null) {
			dialogScene.onPageSelected(0);
		}
		return false;
	}

	// 拖动进入
	@Override
	public void onDragEnter(GLDragView object) {
		if (folderMode == modeFirst) {
			StatsReporter.report(getApplicationContext(), "man_024", null);
		}
		this.dragView = object;

		// A drag that starts here resets the ownership flags, so a later drag out can be told
		// apart from an internal drop.
		if (object.getDragSource() == this) {// 内部拖动
			draggedFromSelf = true;
			pendingRemoval = false;
			dropped = false;
			draggedFromOther = false;
		}
		super.onDragEnter(object);
	}

	public GLDragView getDragView() {
		return dragView;
	}

	// 拖动进入开始
	public void startDragIn(GLDragView object) {
		// Called for an icon dragged in from elsewhere. Its flags mark it as both local and
		// foreign with a removal pending, and the launcher is notified at once through
		// postToLauncher.
		dragView = object;
		draggedFromSelf = true;
		dropped = false;
		draggedFromOther = true;
		pendingRemoval = true;

		dragCancelled = false;

		handler.removeMessages(1);

		postToLauncher(object.getExtraData());
		resetClickState();
	}

	// 拖动离开
	@Override
	public void onDragExit(GLDragView object) {
		super.onDragExit(object);

		if (object.getDragSource() == this) {
			if (folderMode == modeFirst) {
				StatsReporter.report(getApplicationContext(), "man_026", null);
			} else {
				StatsReporter.report(getApplicationContext(), "scr_070", null);
			}

			// The exit is handled only while dropIndex lies within the first and last indices of
			// the current screen.
			if (object == null || dropIndex <= getLastIndexOfCurrentScreen()
					&& dropIndex >= getFirstIndexOfCurrentScreen()) {
				// A source that differs from the target means the icon left the folder: unless it
				// was dropped here, the launcher is asked to remove it. Equal source and target
				// mark the drag as cancelled, for onDragEnd to finish.
				if (object.getDragSource() != object.getDropTarget()) {
					dragCancelled = false;
					if (!dropped) {
						// An icon dragged onto the workspace loses its highlight and is laid out
						// again.
						if (object.getDropTarget() instanceof WorkspaceScene) {
							((IconView) object.getDraggedView()).setHighlighted(false);
							object.getDraggedView().requestLayout();
						}

						draggedFromOther = true;
						pendingRemoval = true;

						handler.removeMessages(1);
						postToLauncher(object.getExtraData());
						resetClickState();
					} else {
						showTitle();
					}
				} else {
					dragCancelled = true;
				}
			}
			StatisticsUtil.record(mContext, "key_event_type_longclick_end",
					-1, -1, -1, -1);
		}
	}

	// 拖动结束
	@Override
	public void onDragEnd(GLDragView object) {
		
		// 滚动未完成时回到当前屏
		if (scrolling) {
			scroller.gotoScreen(handleInsetVertical, -1, true);
		}
		
		// A cancelled drag that did not drop here gets the same removal path as a drag out in
		// onDragExit; otherwise only the title comes back.
		if (dragCancelled) {
			dragCancelled = false;
			if (!dropped) {
				draggedFromOther = true;
				pendingRemoval = true;

				handler.removeMessages(1);
				postToLauncher(object.getExtraData());
				resetClickState();
			} else {
				showTitle();
			}

		}
		// In flagNone the animating flag is cleared after every drag.
		if (folderMode == flagNone) {
			super.animating = false;

		}
		super.onDragEnd(object);
		hasAnimation = false;

		dragStarted = false;

		dragView = null;

		// With the dialog still open, the title and page indicator return, and pressed is set so
		// that the next down sets dropPending.
		if (dialogScene != null && dialogScene.isVisible()) {
			showTitle();
			if (pageListener != null) {
				pageListener.onVisibilityChanged(true);
			}
			selectedInfo = null;
			pressed = true;
		}

		downPoint.set(0, 0);
		upPoint.set(0, 0);

		resetClickState();

		// The pendingRefresh flag ensures only one refresh task is posted until the dialog scene
		// clears it.
		if (!dialogScene.pendingRefresh) {
			dialogScene.pendingRefresh = true;
			reloading = false;
			post(new CylinderRefreshTask(this));
		}

	}

	// 释放
	@Override
	public boolean onDropFrom(GLDragView dragView, float fromX, float fromY,
			Ray ray, GLDragListener dragListener, boolean cancelled) {
		// State is reset unless the drop went to the dock or the workspace.
		if (!(dragListener instanceof DockScene)
				&& !(dragListener instanceof WorkspaceScene)) {
			resetState();

		}
		if (dragListener == this) {
			super.onDropFrom(dragView, fromX, fromY, ray, dragListener,
					cancelled);
		} else {

			// In modeFirst a drop onto anything other than nothing or the app drawer grid sends
			// message 6003 with the item and its position, and marks droppedOnFolder.
			if (folderMode == modeFirst) {
				if (dragListener == null || dragListener instanceof Appdrawer3DGridView) {
					droppedOnFolder = false;
				} else {

					LauncherApplication.sendMessage(6, this, 6003, 0, new Object[]{
							dragView.getExtraData(), Integer.valueOf(position)});
					droppedOnFolder = true;
				}
			} else {
				droppedOnFolder = false;
			}
			
			// 拖动取消
			if (cancelled) {
				// A cancelled drop sends message 1107 with the item and whether it had been
				// dropped on a folder.
				LauncherApplication.sendMessage(6, this, 1107, 0, new Object[]{
						dragView.getExtraData(), Boolean.valueOf(droppedOnFolder)});
			} else {
				if (pendingRemoval) {
					pendingRemoval = false;
					updateChildAnimationsAll();

					if (!(dragListener instanceof DockScene)
							&& !(dragListener instanceof WorkspaceScene)) {
						if (null != titleView) {
							titleView.setVisibility(View.VISIBLE);

						}
					}
				}

				// If the folder layer is not visible, or the dialog's animation state is 3,
				// message 6003 is sent with position -1.
				if (((LauncherScreen) parentRef
						.get()).getLayer(6).getVisibility() != View.VISIBLE
						|| dialogScene.getAnimState() == 3) {
					LauncherApplication.sendMessage(6, this, 6003, 0, new Object[]{
							dragView.getExtraData(), Integer.valueOf(-1)});
				}

			}
		}
		if (!cancelled) {
			// A 1 ms animation from alpha 1 to 1 finishes the drag without any visible fade.
			AlphaAnimation tempAnim = new AlphaAnimation(1.0f, 1.0f);
			tempAnim.setDuration(1);
			tempAnim.setFillAfter(false);

			dragView.finishDrag(tempAnim, null);

		}

		return true;
	}

	// 复位动画
	public void updateChildAnimationsAll() {
		// Goes over every adapter position: while animating, each child outside flagNone gets a
		// fresh animation from the factory; otherwise its animation is cleared.
		int size = getAdapter().getCount();
		for (int i = 0; i < size; i++) {
			GLView child = getChildView(i);
            if (animating) {
                if (folderMode != flagNone) {
                    child.startAnimation(animationFactory.createAnimation());
                }
			} else {
				child.clearAnimation();
			}
		}
	}

	public void clearChildAnimations() {
		try {

			// Running animations are cancelled, multi-model views are set to index -1, and
			// animations are cleared. Any exception is caught and ends the loop quietly.
			int count = getAdapter().getCount();
			if (count <= 0)
				return;
			for (int i = 0; i < count; i++) {
				GLView child = getChildView(i);
				if (null == child) {
					continue;
				}
				Animation anim = child.getAnimation();
				if (null != anim && !anim.hasEnded()) {
					anim.cancel();
				}

				if (child instanceof IconView) {
					GLModel3DMultiView multV = (GLModel3DMultiView) ((IconView) child)
							.findViewById(R.id.multmodel);
					if (null != multV)
						multV.setCurrentIndex(-1);
				}

				child.clearAnimation();
			}
		} catch (Exception e) {

		}
	}

	public void stopAnimations() {
		// The flag is cleared first, so updateChildAnimation does not restart the animations being
		// cleared.
		animating = false;
		clearChildAnimations();
	}

	// 处理点击事件
	@Override
	public void onClick(GLView v) {
		// Only a multi-model view tagged with a ShortcutInfo launches; other views are ignored.
		if (v instanceof GLModel3DMultiView && v.getTag() instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) v.getTag();
			ShortcutHelper.startShortcut(mContext, info);
		}
	}
	

    private boolean handleMixTheme(ThemeMixItem item){
        // Returns true when the attached mix theme has taken the action, so callers stop there.
        if (ThemeMixManager.getInstance().isAttached()){
            ThemeMixManager.getInstance().show(mContext, item);
            return true;
        }
        return false;
    }

	// 菜单点击
	@Override
	public void onMenuItemClick(int menuId, Object data) {
		// Animations and open menus are cleared first. The item comes from data when it is an
		// ItemInfo, or from the tag of a GLView; anything else returns.
		stopAnimations();
		PopupMenuManager.dismissContainerMenus();
		ItemInfo info = null;
		if (data != null && data instanceof ItemInfo) {
			info = (ItemInfo) data;
		} else if (data == null || !(data instanceof GLView)) {
			return;
		}
		if (info == null) {
			info = (ItemInfo) ((GLView) data).getTag();
		}
		if (info == null) {
			return;
		}

		switch (menuId) {
		case 102:
			// Menu id 102 sends the item's title and id, with 6 and 6005, in a message on channel
			// 22.
			LauncherApplication.sendMessage(22, this, 1, 0, new Object[]{info.title,
					Integer.valueOf(6), Integer.valueOf(6005), Long.valueOf(info.id)});

			break;
		case 104:
			ShortcutHelper.startShortcut(mContext, info);
			break;
		case 103:

			// Cases 103 and 128 cast data to GLView, so they need the view itself rather than an
			// ItemInfo.
			GLView view = (GLView) data;

			// The delete animation is built once, from the first deleted view's width, height and
			// view, and reused afterwards; only its listener is replaced for each view.
			if (null == deleteAnimation) {
				deleteAnimation = new DelGLViewAnim(view.getWidth() / 2,view.getHeight(), view);
			}

			deleteAnimation.setDuration(400);
			deleteAnimation.setFillAfter(true);

			view.setAnimation(deleteAnimation);
			deleteAnimation.setAnimationListener(new DeleteAnimListener(this,view));

			break;
			
		case 128:
			openAppDetails((GLView) data);
			break;
		default:
			break;
		}
	}

	// 执行删除源动画
	public void animateRemoval(ShortcutInfo removeInfo) {

		// If the removed icon was the last one on the current page, message 6007 is sent at once.
		// Otherwise every later icon slides one slot back. For example, pageItemIndex 2 and count
		// 6 give the sublist 2..5, and the views at 3, 4 and 5 move to the slots of 2, 3 and 4.
		if (null == getVisibleViews()) {
			return;
		}

		ArrayList tempList = getVisibleViews();

		int count = tempList.size();

		if (pageItemIndex >= count) {
			return;
		}
		// 删除最后一个
		if (pageItemIndex == count - 1) {
			LauncherApplication.sendMessage(6, this, 6007, 0, new Object[]{removeInfo});
			return;
		}

		List<GLView> viewList = tempList.subList(pageItemIndex, count);
		if (viewList == null ||  viewList.size()<=0 ) {
			return;
		}

		int size = viewList.size();
		GLView current, last;
		int lastX, lastY, curX, curY, toX, toY;
		for (int index = 0; index < size; index++) {
			// Index 0 is the removed icon itself, so it does not move.
			if (index == 0) {
				continue;
			}
			last = viewList.get(index - 1);
			current = viewList.get(index);

			lastX = last.getLeft();
			lastY = last.getTop();

			curX = current.getLeft();
			curY = current.getTop();

			// 下一个view需要往前移动一格
			toX = lastX;
			toY = lastY;

			animateIconTranslation(current, toX, curX, toY, curY, removeInfo,
					index, size);
		}
	}

	private void animateIconTranslation(GLView view, int toX, int curX,
			int toY, int curY, ShortcutInfo removeInfo, int index, int size) {

		// 平移动画
		Translate3DAnimation translateAnim = new Translate3DAnimation(
				0.0f, toX - curX, 0.0f, -(toY - curY), 0.0f, 0.0f);
		translateAnim.setDuration(300);
		view.startAnimation(translateAnim);
		translateAnim.setAnimationListener(new CylinderItemAnimListener(this,
				index, size, removeInfo));

	}

	private void resetClickState() {
		// The pressed icon's animation and the title fade are cleared, and titleView is dropped,
		// so later fade callbacks find it null.
		if (pressedView != null) {
			pressedView.clearAnimation();
		}
		if (null != titleView) {
			titleView.clearAnimation();
			titleView = null;
		}
	}

	@Override
	public void updateChildAnimation(GLView view) {
		// While animating, every view except the one being dragged keeps a scale animation, drops
		// any other animation, and gets a fresh factory animation if it had none and the mode is
		// not flagNone. When not animating, only non-scale animations are cleared.
		Animation anim = view.getAnimation();
		if (animating) {
			if (draggingView != view) {
				if (anim != null) {
					if (!(anim instanceof com.go.gl.animation.ScaleAnimation)) {
						view.clearAnimation();
					}
				} else {
					if (folderMode != flagNone) {
						view.startAnimation(animationFactory
								.createAnimation());
					}
				}
			}
		} else {
			if (null != anim && !(anim instanceof com.go.gl.animation.ScaleAnimation)) {
				view.clearAnimation();
			}
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == iconAnimationHolder) {
			// With no down or up since the press began, the pickup starts and hasAnimation follows
			// its result. Otherwise the press was released and, in the cases the code lists, the
			// title is shown again.
			if (!dropPending) {
				dragStarted = startPickUp(pressedView, position);
				if (dragStarted) {
					hasAnimation = true;
				} else {
					hasAnimation = false;
				}
				dropped = false;

				requestLayout();
			} else {
				hasAnimation = false;
				// The title is shown again only when titleView is set, in modeSecond, or in
				// flagNone while the workspace shows icon titles.
				if (folderMode != modeFirst
						&& (folderMode == flagNone && LauncherApplication.getLauncherHost()
								.getWorkspace().isIconTitleShown() || folderMode == modeSecond)
						&& titleView != null) {
					titleView.setVisibility(View.VISIBLE);
				}
			}
			// The press state ends either way, and clicks stay disabled until resetState,
			// resetMenu or setAdapter re-enables them.
			pressed = false; // 按下动画结束后恢复按下状态
			clickEnabled = false;
		} else if (animation == fadeOutAnimation) {
			// The title stays hidden after fading out if the press is still held; if it was
			// released meanwhile, it is shown again.
			if (!dropPending) {
				titleView.setVisibility(View.INVISIBLE);
			} else {

				titleView.setVisibility(View.VISIBLE);
				titleView = null;
			}
		} else if (animation == fadeInAnimation) {
			titleView.setVisibility(View.VISIBLE);
			titleView = null;
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// initAnimations runs on every layout, but builds each animation only once until
		// releaseAnimations drops it.
		initAnimations();
		if (pageChangeListener != null) {
			pageChangeListener.onAnimationFinished(this);
			layoutDone = false;
		}

		// The page scroller's cell size is an eighth of the icon size, and its threshold twice the
		// icon size. For example, a 96 px icon gives a 12 px cell and a 192 px threshold.
		float factor = getResources().getDimension(R.dimen.app_icon_size)
				* 0.125f;
		dragHelper.setCellSize(factor, factor);
		dragHelper.setThreshold(factor * 16.0f);
	}

	@Override
	protected void rebuildPages() {
		// Page lists are rebuilt from scratch, and the current page is read back from the scroller
		// after it gets the new page count.
		if (pageViews.size() > 0) {
			pageViews.clear();
		}
		pageCount = getPageCount();
		scroller.setScreenCount(pageCount);
		handleInsetVertical = scroller.getCurrentScreen();

		for (int i = 0; i < pageCount; ++i) {
			this.layoutPage(i);
		}
	}

	@Override
	protected void layoutPage(int pageIndex) {
		// Out-of-range pages and a missing adapter are ignored.
		if (pageIndex < 0 || pageIndex > pageCount - 1 || adapter == null) {
			return;
		}

		// Each page is offset by whole page widths, or heights when removeHandle is not 0. For
		// example, page 2 with pageWidth 1080 starts at 2160, and with 3 rows of 5 columns its
		// first item is 30.
		final int offset = pageIndex * (removeHandle == 0 ? pageWidth
				: pageHeight);
		int start = columnCount * pageIndex * rowCount;

		final int top = getPaddingTop();
		final int bottom = getPaddingBottom();
		final int left = getPaddingLeft();
		final int right = getPaddingRight();
		final int width = getMeasuredWidth() - left - right;
		final int height = getMeasuredHeight() - top - bottom;

		// Cells are the padded size divided evenly. Children are measured at the exact cell width
		// with an unspecified height, and then laid out into the full cell.
		final int childWidth = width / columnCount;
		final int childHeigh = height / rowCount;

		GridLayoutParams params = new GridLayoutParams(this, GridLayoutParams.MATCH_PARENT, GridLayoutParams.MATCH_PARENT);

		int xPos = removeHandle == 0 ? offset + left : left;
		int yPos = removeHandle == 0 ? top : top + offset;

		ArrayList page = new ArrayList();

		int end = adapter.getCount();
		GLView view;

		for (int r = 0; r < rowCount; ++r) {
			for (int c = 0; c < columnCount; ++c) {
				if ( start >= end ) {
					break;
				}
				view = getViewAt(start);
				if (view != null) {
					view.setLayoutParams(params);
					view.setPressed(false);

					int heightSpec = getChildMeasureSpec(
							View.MeasureSpec.makeMeasureSpec(0,
									View.MeasureSpec.UNSPECIFIED), 0,
							params.height);

					int widthSpec = getChildMeasureSpec(
							View.MeasureSpec.makeMeasureSpec(childWidth,
									View.MeasureSpec.EXACTLY), 0, params.width);
					if(adapter instanceof FolderIconAdapter)
					{
						// The label, taken as the second child, is held to a single line.
						GLTextViewWrapper label = (GLTextViewWrapper) (((GLViewGroup) view).getChildAt(1));
						if(null != label)
						{
							label.setMaxLines(1);
							label.setMinLines(1);
						}
						// While animating outside flagNone, real icons show the first model with
						// the image visible; in every other case they show the second model with
						// the image hidden.
						if(animating && folderMode != flagNone
								&& (view.getTag() == null || !((ShortcutInfo) view.getTag()).isPlaceHolder)){
							GLModel3DMultiView multV = (GLModel3DMultiView) view
									.findViewById(R.id.multmodel);
							if(multV != null){
								multV.setCurrentIndex(0);
								GLView image = view.findViewById(R.id.imge);
								if(null != image){
									image.setVisibility(View.VISIBLE);
								}
							}
						}else{
							GLModel3DMultiView multV = (GLModel3DMultiView) view
									.findViewById(R.id.multmodel);
							if(multV != null){
								multV.setCurrentIndex(1);
								
								GLView image = view.findViewById(R.id.imge);
								if(null != image){
									image.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
					view.measure(widthSpec, heightSpec);
					view.layout(xPos, yPos, xPos + childWidth, yPos
							+ childHeigh);

					page.add(view);
					// Each child is appended after the existing ones, so children of all pages
					// live in this group together.
					addViewInLayout(view, this.getChildCount(), params, true);

					start += 1;
					xPos += childWidth;
					updateChildAnimation(view);
				}
			}
			
			// Both directions move down one row; only the X reset differs, going back to the
			// page's offset or to the left padding.
			if (removeHandle == 0) {
				yPos += childHeigh;
				xPos = offset + left;
			} else {
				yPos += childHeigh;
				xPos = left;
			}
		}
		pageViews.put(pageIndex, page);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The radius is the rotation times the cell scale, reduced to 0.8 of that on views wider
        // than 720 px and to 0.78 otherwise. For example, a product of 1000 on a 1080 px view
        // gives 800, and the height is then set to that same 800.
        cylinderRadius = CylinderParams.getRotation() * CylinderParams.getCellScale();
        cylinderHeight = CylinderParams.getScrollPosition() * CylinderParams.getCellScale();
        if (w > 720){
            cylinderRadius *= 0.8f;
        }else {
            cylinderRadius *= 0.78f;
        }
        cylinderHeight = cylinderRadius;
		setGeometry(cylinderRadius, cylinderHeight);
		setShowSurfaceAngle(90.0f);
		setBorder(true, h);

		UserFolderDialogScene scene = (UserFolderDialogScene) ((LauncherScreen) parentRef
				.get()).getLayer(6);
		// Touch hits are accepted only between -h and the dialog height minus h. For example, h =
		// 900 and a dialog of 1400 give the range -900 to 500.
		upperBound = scene.getDialogHeight() - h;
		lowerBound = -h;

		updateCylinder(scene.getHeight()-h, h);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	public float getCylinderRadius() {
		return cylinderRadius;
	}

	private void computeLayoutSizes() {
		// Rows are the remaining screen height divided by one icon row's height, at most 3 on
		// non-large portrait screens, and never below 1. For example, 1000 px left with 300 px
		// rows gives 3 rows.
		int marginTop = 0;
		int marginBottom = 0;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			marginTop = getResources().getDimensionPixelSize(
					R.dimen.folder_dailog_margin_top_landscape);
			marginBottom = getResources().getDimensionPixelSize(
					R.dimen.folder_dailog_margin_bottom_landscape);
		} else {
			marginTop = getResources().getDimensionPixelSize(
					R.dimen.folder_dailog_margin_top_3d);
			marginBottom = getResources().getDimensionPixelSize(
					R.dimen.folder_dailog_margin_bottom);
		}

		int editHeight = getResources().getDimensionPixelSize(
				R.dimen.folder_rename_edit_height);
		int editMarginTop = getResources().getDimensionPixelSize(
				R.dimen.folder_rename_edit_margin_top);
		int editMarginBottom = getResources().getDimensionPixelSize(
				R.dimen.folder_rename_edit_margin_bottom);
		int editSpace = editHeight + editMarginTop + editMarginBottom;

		int pointHeight = getResources().getDimensionPixelSize(
				R.dimen.folder_indicator_height);
		int pointMargin = getResources().getDimensionPixelSize(
				R.dimen.folder_indicator_margin);
		int pointSpace = pointHeight + pointMargin;

		int bottom3d = getResources().getDimensionPixelSize(
				R.dimen.folder_gridview_bottom_3d);

		int stateBarHeight = getResources().getDimensionPixelSize(
				R.dimen.state_bar_height);

		int iconAreaHeight = 0;
		int screenHeight = ScreenUtil.screenHeight;

		if (!ScreenUtil.isLargeScreen) {
			iconAreaHeight = getResources().getDimensionPixelSize(
					R.dimen.app_icon_total_height)
					+ getResources().getDimensionPixelSize(
							R.dimen.app_icon_row_min_space);
			// On non-large screens the status bar height is subtracted from the usable height
			// first.
			screenHeight -= stateBarHeight;
		} else {
			iconAreaHeight = getResources().getDimensionPixelSize(
					R.dimen.appdrawer_icon_total_height_pad)
					+ getResources().getDimensionPixelSize(
							R.dimen.app_icon_row_min_space_pad);

		}
		int rowNumber = (screenHeight - (marginTop + marginBottom) - editSpace
				- pointSpace - bottom3d)
				/ iconAreaHeight;
		if (!ScreenUtil.isLargeScreen && orientation == Configuration.ORIENTATION_PORTRAIT
				&& rowNumber > 3) {
			rowNumber = 3;
		}
		setRowCount(rowNumber <= 0 ? 1 : rowNumber);

		int marginLeft = getResources().getDimensionPixelSize(
				R.dimen.folder_dailog_margin_left);
		int marginRight = getResources().getDimensionPixelSize(
				R.dimen.folder_dailog_margin_right);

		int widthSpace = ScreenUtil.screenWidth - (marginLeft + marginRight);

		int gridviewSpace = 0;
		int dialogWidth = 0;
		if (!ScreenUtil.isLargeScreen) {
			gridviewSpace = getResources().getDimensionPixelSize(
					R.dimen.folder_app_icon_columns_space);
			dialogWidth = getResources().getDimensionPixelSize(
					R.dimen.app_icon_total_width);
		} else {
			gridviewSpace = getResources().getDimensionPixelSize(
					R.dimen.folder_app_icon_columns_space_pad);
			dialogWidth = getResources().getDimensionPixelSize(
					R.dimen.appdrawer_icon_total_width_pad);
		}
		// Columns are the usable width divided by icon width plus spacing, raised to 5 in portrait
		// and never below 1. For example, 1000 px with 180 px cells gives 5.
		int columnNumber = widthSpace / (gridviewSpace + dialogWidth);
		if (orientation == Configuration.ORIENTATION_PORTRAIT
				&& columnNumber < 5) {
			columnNumber = 5;
		}

		setColumnCount(columnNumber > 0 ? columnNumber : 1);

		if (transformations == null) {
			transformations = new Transformation3D[columnCount];
			for (int i = 0; i < columnCount; i++) {
				transformations[i] = new Transformation3D();
			}
		}

	}

	public void setPageChangeListener(AnimationCallback pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public void removeItems(ArrayList<ShortcutInfo> removed) {
		// An empty or null list only schedules a layout task 500 ms later.
		if (removed == null || removed.size() == 0) {
			this.postDelayed(new CylinderLayoutTask(this), 500);
			return;
		}

		ArrayList<GLView> views = getVisibleViews();
		int count = views.size();
		int removedIndex = 0;
		for (int index = 0; index < count; index++) {
			GLView child = views.get(index);
			if (!(child instanceof IconView)) {
				continue;
			}

			if (child.getTag() == null) {
				continue;
			}

			// isNotInList returns false for a match, so this loop animates exactly the visible
			// icons that appear in the list, growing them from zero; the caller's list is then
			// cleared.
			boolean isRemoved = isNotInList(removed, (ShortcutInfo) child
					.getTag());
			if (isRemoved) {
				continue;
			}

			animateIconScale(count, removedIndex, child, true);
			removedIndex++;

		}
		removed.clear();
	}

	public void addItems(ArrayList<ShortcutInfo> added) {
		// With nothing to add, handler message 2 is sent at once.
		if (added == null || added.size() == 0) {
			handler.sendEmptyMessage(2);
			return;
		}

		ArrayList<GLView> views = getVisibleViews();
		ArrayList<GLView> newAdded = new ArrayList<GLView>();
		// Visible views whose items are in the list are collected first, and then each icon
		// shrinks to zero; if none matched, message 2 is sent instead.
		for (GLView child : views) {

			if (child.getTag() == null) {
				continue;
			}

			boolean isNotAdded = isNotInList(added, (ShortcutInfo) child
					.getTag());
			if (isNotAdded) {
				continue;
			}
			newAdded.add(child);

		}
		views = newAdded;
		int count = views.size();
		int addedIndex = 0;
		for (GLView child : views) {
			if (!(child instanceof IconView)) {
				continue;
			}

			animateIconScale(count, addedIndex, child, false);
			addedIndex++;

		}
		if (count == 0) {
			handler.sendEmptyMessage(2);
		}
	}

	private boolean isNotInList(ArrayList<ShortcutInfo> removed,
			ShortcutInfo info) {
		// A null or empty list counts every item as absent.
		if (removed == null || removed.size() <= 0) {
			return true;
		}
		int count = removed.size();
		// modeFirst compares items by Intent.filterEquals, which checks action, data, type, class,
		// package and categories; other modes compare database ids.
		if (folderMode == modeFirst) {
			for (int i = 0; i < count; i++) {
				ShortcutInfo in = removed.get(i);
				if (in.intent.filterEquals(info.intent)) {
					return false;
				}
			}
		} else {
			for (int i = 0; i < count; i++) {
				ShortcutInfo in = removed.get(i);
				if (in.id == info.id) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 缩放动画：isRemove为true时放大出现，否则缩小消失
	 */
	private void animateIconScale(int count, int removedIndex, GLView child,
			boolean isRemove) {
		com.go.gl.animation.ScaleAnimation scaleAnim = null;
		if (isRemove) {
			// The growing animation overshoots and does not fill after, so the icon returns to
			// normal. The shrinking one fills after, so the icon stays invisible once it ends.
			scaleAnim = new com.go.gl.animation.ScaleAnimation(0.0f, 1.0f,
					0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
			scaleAnim.setInterpolator(new OvershootInterpolator());
			scaleAnim.setDuration(500);
		} else {
			scaleAnim = new com.go.gl.animation.ScaleAnimation(1.0f, 0.0f,
					1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
			scaleAnim.setFillAfter(true);
			scaleAnim.setDuration(300);
		}

		child.startAnimation(scaleAnim);
		scaleAnim.setAnimationListener(new CylinderFadeAnimListener(this,
				isRemove, child, removedIndex));
	}

	public boolean isLayoutDone() {
		return layoutDone;
	}

	public void resumeFolder() {
		// Acts only while animating; the flag is cleared here and again inside resumeIfOpened.
		if (super.animating) {

			super.animating = false;

			resumeIfOpened();
		}
	}

	@Override
	public void onModelAnimationEnd() {
		// Clicks and dialog clipping come back before the launch, and clickedView is cleared
		// afterwards.
		clickEnabled = true;
		dialogScene.setClipChildrenFlag(true);
		if (null != clickedView) {
			clickedView.clearAnimation();
			Intent intent = ShortcutHelper
					.toLaunchIntent((ShortcutInfo) clickedView.getTag());
			// System actions are handed to the dialog as a pending intent and the dialog hides;
			// other intents go to the host with this view as the result callback, which leads to
			// onLaunchResult.
			if (SceneDockManager.getInstance(mContext).isSystemAction(intent)) {
				UserFolderDialogScene folderDialogScene = (UserFolderDialogScene) ((LauncherScreen) parentRef
						.get()).getLayer(6);
				
				folderDialogScene.setPendingIntent(intent);
				if (folderDialogScene != null && folderDialogScene.isVisible()) {
					folderDialogScene.hideWithDelay(false, false, false, 4.0f);
				}
			} else {
				((LauncherScreen) parentRef.get()).startIntent(intent, null, null, this);
			}
		}
		clickedView = null;
	}

	/**
	 * An app started from the folder closes the folder when auto close is on.
	 */
	@Override
	public void onLaunchResult(int result) {
		if (result == 1 && dialogScene != null && dialogScene.isAutoClose() && dialogScene.isVisible()) {
			dialogScene.hideWithDelay(false, false, false, 4.0f);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before the children see the event, so a down or up during a press sets dropPending
		// before the press animation can end.
		int maskedAction = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN:
			if (pressed) {
				dropPending = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressed) {
				dropPending = true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
		// An up always marks the press as released and blocks dragging, even when the event is
		// then consumed below.
		if (maskedAction == MotionEvent.ACTION_UP) {
			dropPending = true;
			allowDrag = false;
		}

		// Touches are consumed without further handling while a drag is allowed, an animation is
		// playing, or touches are being ignored.
		if (allowDrag || hasAnimation || ignoreTouch) {
			return true;
		}
		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN:
            resetState();
			recordDownPosition(event);
            break;
		case MotionEvent.ACTION_UP:
			checkMixTap(event);
            break;

		}
		return super.onTouchEvent(event);
	}

    // 混搭主题下，快速点击空白处时处理文件夹
    private void checkMixTap(MotionEvent event){

        // Only with a mix theme attached, and only for a tap: not scrolling, at most 250 ms long,
        // and no more than 3 dp of movement. A tap on empty space opens the folder option.
        if (ThemeMixManager.getInstance().isAttached()){
            if (scrolling ||
                    System.currentTimeMillis() - pressTime > 250 ||
                    GeometryUtils.distance(downX, downY, event.getX(), event.getY()) > ScreenUtil.dpToPx(3.0f)){
                return;
            }

            boolean isPressedOnIcon = false;
            Rect rect = new Rect();
            List<GLView> icons = getVisibleViews();
            GLView child = null;
            int hitX = (int) downX;
            int hitY = (int) downY;
            // The down point is moved into content coordinates by the page offset, as in
            // findTouchedView.
            if (removeHandle == 0) {
                hitX += pageWidth * handleInsetVertical;
            } else {
                hitY += pageHeight * handleInsetVertical;
            }
            for (int i = 0; i < icons.size(); i++) {
                child = icons.get(i);
                child.getHitRect(rect);
                if (rect.contains(hitX, hitY)) {
                    isPressedOnIcon = true;
                    break;
                }
            }

            if (!isPressedOnIcon){
                handleMixTheme(ThemeMixItem.folder);
            }
        }

    }

    private void recordDownPosition(MotionEvent event){
        // The time and position feed the tap checks in checkMixTap.
        pressTime = System.currentTimeMillis();
        downX = event.getX();
        downY = event.getY();
    }

	private void resetState() {
		// Clicks are re-enabled, the dialog is told that page 0 is selected, and a hidden title is
		// shown again.
		clickEnabled = true;

		dialogScene.onPageSelected(0);
		if (null != titleView
				&& titleView.getVisibility() != View.VISIBLE) {
			titleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStart() {
		super.onScrollStart();
		scrolling = true;
	}

	public void setCurrentPage(int page) {
		// Jumps straight to the page, whereas gotoPage scrolls there with animation.
		scroller.setCurrentScreen(page);
	}

	public void gotoPage(int page) {
		scroller.gotoScreen(page, -1, true);
	}

	public void setScrollCallback(FinishCallback callback) {
		scrollCallback = callback;
	}

	@Override
	public void onDismiss() {
		resetMenu();
	}

	private void resetMenu() {
		// Clicks return, the pressed icon's animation is cleared, and the dismiss callback is
		// detached from the current menu.
		clickEnabled = true;
		menuShowing = false;
		if (pressedView != null) {
			pressedView.clearAnimation();
		}
		if (PopupMenuManager.getMenu() != null) {
			PopupMenuManager.getMenu().setCallback((MenuDismissCallback) null);
		}
	}

	public void dismissMenu() {
		// Menus are dismissed only when menuShowing is set and a menu exists.
		if (menuShowing && PopupMenuManager.getMenu() != null) {
			PopupMenuManager.dismissContainerMenus();
		}
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public void clearFolder(boolean postDelayed) {
		// With false, only reloading is marked. With true, animations are released, each child is
		// cleaned up and removed, page lists are emptied, and a cleanup task is posted if an icon
		// had been pressed.
		scroller.abortAnimation();
		if (!postDelayed) {
			reloading = true;
		} else {
			releaseAnimations();
			int size = getAdapter().getCount();
			GLView view;
			for (int i = 0; i < size; i++) {
				view = getChildView(i);
				view.clearAnimation();
				view.cleanup();
			}

			removeAllViewsInLayout();

			for (Integer page : pageViews.keySet()) {
				ArrayList pageChildren = (ArrayList) pageViews.get(page.intValue());
				if (pageChildren != null) {
					pageChildren.clear();
				}
			}
			if (null != windowLocation) {
				windowLocation = null;
			}
			pageViews.clear();
			reloading = false;
			if (pressedView != null) {
				post(new CylinderCleanupTask(this));
			}
		}
	}

	@Override
	public int getCellsPerScreen() {
		return super.getCellsPerScreen();
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	private void openAppDetails(GLView view) {

		// The package comes from the component name, or else from the intent's component; when
		// neither has one, nothing opens.
		ShortcutInfo info = (ShortcutInfo) view.getTag();
		String pkg = null;
		if (info != null && info.componentName != null) {
			ComponentName cn = info.componentName;
			pkg = cn.getPackageName();
		}
		if (pkg == null) {
			Intent intent = info.intent;
			if (intent != null && intent.getComponent() != null) {
				pkg = intent.getComponent().getPackageName();
			}
		}
		if (pkg != null) {
			AppUtils.openAppDetailsSettings(mContext, pkg);
		}
	}

    @Override
	public boolean updateTouchAngle() {
    	// The touch ray is taken into cylinder space through the inverse base transform and
    	// intersected with the cylinder. A hit inside the Y bounds gives the angle atan2(x, z) in
    	// degrees from pointA and a negated Y offset; for example, x = z = 1 gives 45 degrees.
    	GeometryPools.saveStack();
    	baseTransform.invert(tempTransform);
    	touchMatrix.set(tempTransform.getMatrix(), 0);
    	touchRay.transform(touchMatrix).setTo(castRay);
    	castRay.startCast();
    	touchHit = cylinder.intersect(castRay);
    	if (touchHit) {
            final com.go.gl.math3d.Point p = castRay.getHitPoint();
            if (p.y <= upperBound && p.y >= lowerBound) {
                final Vector vector = p.sub(pointA);
                rawAngleDeg = (float) Math.toDegrees(Math.atan2(vector.x, vector.z));
                offsetY = -p.y;
            } else {
                touchHit = false;
            }
        }
    	GeometryPools.restoreStack();
    	return touchHit;
	}

    
	// 按每屏行数乘列数个图标计算屏数，至少一屏
	@Override
	public int getPageCount() {
		// Ceiling division by rows times columns icons per page, with a floor of one page. For
		// example, with 15 per page, 0 items gives 0 and is raised to 1, 15 items gives 1 page, and
		// 16 items gives 2 pages.
		int perPage = rowCount * columnCount;
		int pageCount = (itemCount + perPage - 1) / perPage;
		if (pageCount == 0) {
			pageCount = 1;
		}

		return pageCount;
	}

	public int getColumnWidth(int columnSpec) {
		// Padded width divided by the column count. For example, width 1080 with 40 px padding on
		// each side and 5 columns gives 200.
		return (mWidth - getPaddingLeft() - getPaddingRight()) / columnCount;
	}
    public void onTabChanged(int index) {
        // Only tab 1 with an open, interactive folder acts. The folder hides with a delay when the
        // desktop is shown or the drawer has no grid drag, and hides immediately otherwise.
        if (index == 1 && parentRef != null && parentRef.get() != null){
            UserFolderDialogScene folderDialogScene = (UserFolderDialogScene) ((LauncherScreen) parentRef.get()).getLayer(6);
            if (folderDialogScene != null && folderDialogScene.isInteractive() && folderDialogScene.isVisible()){
                Appdrawer3D appdrawer = (Appdrawer3D) ((LauncherScreen) parentRef.get()).getLayer(306);
                if (appdrawer.isDesktopShown() || !appdrawer.hasGridDrag()){
                    folderDialogScene.hideWithDelay(true, false, false, 16.0f);
                }else {
                    folderDialogScene.hideDialog(true);
                }
            }
        }
    }
}
