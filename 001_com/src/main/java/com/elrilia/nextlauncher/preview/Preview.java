/*
 * Shows the workspace screens at half size on a carousel effect and lets the user pick a screen,
 * add one, delete one, make one home, or drop a dragged item on one. The constructor wires a
 * ScreenScroller for horizontal scrolling, a PreviewScroller and ScreenSwitchTask for edge paging
 * during drags, a handler, a ScreenManager and the CarouselPreviewEffect. The effect calls back
 * through the CarouselHost methods here for geometry and per-screen drawing. showPreview makes the
 * view visible, sends MSG_INIT_SCREENS and posts a ScreenInitTask; exit hides it, cancels pending
 * switches and resets all state. Scroller callbacks keep currentScreen and the indicator in step,
 * and they run any tap held in clickAction once a scroll ends.
 */
package com.elrilia.nextlauncher.preview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.math3d.Ray;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerListener;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.drag.DropAnimationInfo;
import com.elrilia.nextlauncher.drag.DropTarget;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.scene.preview.PreviewCallback;
import com.elrilia.nextlauncher.workspace.Workspace;

import java.util.ArrayList;

/**
 * The classic screen preview (layer 3): the workspace screens stand scaled down on a ring drawn
 * by the chosen effect. A tap on the current screen goes back to it, a tap beside it turns the
 * ring, and the buttons under it add a screen, make it the home screen or delete it. Screens are
 * changed through the ScreenManager, which keeps the workspace and the stored screens in step.
 * <p>
 * state is 0 while idle, STATE_BUSY while a show, hide or change animation runs (taps are then
 * held in clickAction) and STATE_READY once the screens are set up after showing.
 */
public class Preview extends GLViewGroup implements CarouselHost, ScreenProvider,
		ScreenScrollerListener, DropTarget {
	/** Height of the button bar under the screens. */
	public static final int BOTTOM_OFFSET = 96;
	/** The most screens the workspace takes. */
	public static final int MAX_SCREENS = 9;
	static final int STATE_BUSY = 65538;
	static final int STATE_READY = 65545;
	/** animState while the ring pages move by PreviewScroller. */
	static final int ANIM_PAGES = 65547;
	/**
	 * The handler message sent by showPreview and beforeSlide.
	 */
	private static final int MSG_INIT_SCREENS = 1;
	/**
	 * Screens are drawn at half size: a 1080x1920 view gives 540x960 scroller screens in
	 * setDisplaySize.
	 */
	private static final float PREVIEW_SCALE = 0.5f;
	/**
	 * Duration in milliseconds that scrollToScreen hands to gotoScreen.
	 */
	private static final int SCROLL_DURATION = 600;

	Context mContext;
	Workspace workspace;
	ScreenManager screenManager;
	LineSliderIndicator indicator;
	PrefManager config;
	/** Scrolls the current screen of the ring. */
	ScreenScroller screen;
	/** Pages the ring while a dragged item is held at its edge. */
	PreviewScroller scroller;
	ScreenSwitchTask screenSwitchTask;
	Handler handler;
	PreviewEffect2 effect;

	int state;
	/**
	 * Nonzero while a scroller scroll runs: onScrollStart sets it, and onScrollFinish and exit
	 * clear it.
	 */
	int animState;
	int drawState;
	/**
	 * Set to 1 by addScreen; while it is nonzero, further addScreen calls are ignored.
	 */
	int addState;
	int currentScreen;
	int screenCount;
	int lastScreenCount;
	int homeScreen;
	int targetScreen;
	int pendingScreenIndex = -1;
	/**
	 * Index the new screen takes: the current index when adding before it, current + 1 when adding
	 * after it.
	 */
	int addedScreen = -1;
	boolean addBefore;
	/** 1 while one more screen may be added: the ring then ends with the add slot. */
	int addScreenCount;
	int initMessageArg;
	/** Ring slot of each screen, ended by -1; one longer than the most screens. */
	int[] screenOrder = new int[MAX_SCREENS + 2];
	int pageOffset;
	int pageCount;
	int startIndex;
	/**
	 * One PointF per screen, holding that screen's x offset from the current screen in both
	 * coordinates; updateScreens rebuilds it.
	 */
	ArrayList points = new ArrayList();
	long animStartTime;
	long lastFrameTime;
	/**
	 * A quarter of the view height, set when the show animation starts.
	 */
	float offsetDistance;
	OffsetAnimator offsetAnimator = new OffsetAnimator();
	boolean editable = true;

	boolean dragging;
	/**
	 * Drag and touch coordinates use -1 to mean that no position is known.
	 */
	float dragX = -1;
	float dragY = -1;
	float touchX = -1;
	float touchY = -1;
	private int draggingScreen = -1;

	/**
	 * The whole view, returned as the visible rect.
	 */
	final Rect bounds = new Rect();
	/**
	 * The view minus a tenth of its width on each side; a drag held beyond it pages the ring.
	 */
	final Rect scrollBounds = new Rect();
	final Rect addButtonRect = new Rect();
	final Rect defaultButtonRect = new Rect();
	final Rect deleteButtonRect = new Rect();
	/**
	 * Where the current screen is drawn: centred horizontally and raised by half the button bar's
	 * height.
	 */
	final RectF screenArea = new RectF();
	/**
	 * Reused by getPaddingRect on every call.
	 */
	private final Rect paddingRect = new Rect();

	final float[] cameraPosition = new float[3];
	final float[] surfacePoint = new float[3];
	final Ray touchRay = new Ray();
	final Ray localRay = new Ray();
	final Transformation3D screenTransform = new Transformation3D();

	/**
	 * Only element 0 is drawn, as the background.
	 */
	GLDrawable[] screenDrawables = new GLDrawable[0];
	/**
	 * When set, the floor is drawn and the effect is told that a reflection is available.
	 */
	GLDrawable reflectionDrawable;
	GLShaderWrapper shaderWrapper;
	Object screenData;

	/**
	 * When set, exit posts a PendingTaskRunner for it.
	 */
	Runnable pendingTask;
	/**
	 * Run once by onScrollFinish, then cleared.
	 */
	Runnable clickAction;
	PreviewCallback addCallback;
	private int dragPosition;
	private boolean opened;

	public Preview(Context context) {
		this(context, null);
	}

	/**
	 * Builds every helper with a reference back to this view and starts hidden; config comes from
	 * the application settings.
	 */
	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		config = LauncherApplication.getSettingsManager();
		screen = new ScreenScroller(context, this);
		scroller = new PreviewScroller(this);
		screenSwitchTask = new ScreenSwitchTask(this);
		handler = new PreviewHandler(this);
		screenManager = new ScreenManager();
		effect = new CarouselPreviewEffect(this);
		setOnClickListener(new PreviewClickListener(this));
		setVisibility(GLView.GONE);
	}

	public void setIndicator(LineSliderIndicator indicator) {
		this.indicator = indicator;
	}

	private Workspace getWorkspace() {
		// Looks the workspace up lazily as layer 1 of the launcher screen and hands the launcher
		// to the screen manager once; it returns null while no launcher exists, so callers must
		// check.
		if (workspace == null) {
			LauncherScreen launcher = LauncherApplication.getLauncherScreen();
			if (launcher != null) {
				workspace = (Workspace) launcher.getLayer(1);
				screenManager.setActivity(launcher, false);
			}
		}
		return workspace;
	}

	// ---------------------------------------------------------------------------------------------
	// screens

	/**
	 * Reads the screens from the workspace and lays the ring out for them.
	 */
	void initScreens() {
		Workspace workspace = getWorkspace();
		// Returns quietly when no workspace is available yet.
		if (workspace == null) {
			return;
		}
		// Capped at MAX_SCREENS: with 12 children, only 9 are shown.
		screenCount = Math.min(workspace.getChildCount(), MAX_SCREENS);
		// Clamps the workspace's current screen into 0..screenCount-1; with no screens this gives
		// max(0, -1) = 0.
		currentScreen = Math.max(0, Math.min(workspace.getCurrentScreen(), screenCount - 1));
		homeScreen = workspace.getDefaultScreen();
		lastScreenCount = screenCount;
		startIndex = currentScreen;
		pageCount = screenCount;
		pageOffset = 0;
		// updateScreens reads currentScreen, so it must run after the clamping.
		updateScreens();
		screen.setScreenCount(screenCount);
		screen.setCurrentScreen(currentScreen);
		effect.setStartIndex(startIndex);
		effect.updateRadiusForCount(screenCount);
		if (indicator != null) {
			indicator.setTotal(screenCount);
			indicator.setCurrent(currentScreen);
		}
		// The ring turns round only when there are enough screens to close it.
		post(screenCount > 2 ? new CycleEnableTask(this) : new CycleDisableTask(this));
	}

	/**
	 * Rebuilds the ring order and the page points after the screens changed.
	 */
	void updateScreens() {
		// The add slot exists only below nine screens and while editable: 8 screens give 1, 9 give
		// 0.
		addScreenCount = screenCount < MAX_SCREENS && editable ? 1 : 0;
		for (int i = 0; i < screenCount; i++) {
			screenOrder[i] = i;
		}
		// Terminator; screenOrder has MAX_SCREENS + 2 slots, so index screenCount is always in
		// range.
		screenOrder[screenCount] = -1;
		points.clear();
		for (int i = 0; i < screenCount; i++) {
			// Offset from the current screen in screen widths: with current 2 and width 540,
			// screen 0 sits at -1080.
			float x = (i - currentScreen) * getScreenWidth();
			points.add(new PointF(x, x));
		}
		invalidate();
	}

	/**
	 * The screen step screens away from current; the ring wraps at both ends.
	 */
	int getNextScreen(int current, int step) {
		// Avoids a modulo by zero when there are no screens.
		if (screenCount <= 0) {
			return 0;
		}
		// The double modulo keeps negatives in range: current 0, step -1 and count 5 give ((-1 %
		// 5) + 5) % 5 = 4.
		return ((current + step) % screenCount + screenCount) % screenCount;
	}

	void scrollToScreen(int index) {
		// Out-of-range indexes are ignored.
		if (index < 0 || index >= screenCount) {
			return;
		}
		// targetScreen records where the scroll is headed until onScrollFinish resets it.
		targetScreen = index;
		screen.gotoScreen(index, SCROLL_DURATION, true);
	}

	boolean isAnimating() {
		// Busy while the show animation runs, while a scroll is under way, or while the scroller
		// has not finished.
		return state == STATE_BUSY || animState != 0 || !screen.isFinished();
	}

	/**
	 * Adds an empty screen next to index (the current screen for -1), before it or after it.
	 */
	void addScreen(int index, boolean before) {
		// Ignored at the maximum or while an earlier add is still pending.
		if (screenCount >= MAX_SCREENS || addState != 0) {
			return;
		}
		// An out-of-range index such as -1 keeps the current screen as the anchor.
		if (index >= 0 && index < screenCount) {
			currentScreen = index;
		}
		addBefore = before;
		// With current screen 3, adding before gives index 3 and adding after gives index 4.
		addedScreen = before ? currentScreen : currentScreen + 1;
		addState = 1;
		// The actual insertion runs later, in AddScreenTask.
		post(new AddScreenTask(this));
	}

	void setDefaultScreen() {
		// Makes the current screen home both here and in the stored screens.
		homeScreen = currentScreen;
		screenManager.setDefaultScreen(homeScreen);
		invalidate();
	}

	void deleteCurrentScreen() {
		// Removes the current screen, then brings home, current, the scroller, the ring radius and
		// the indicator in line with the smaller count.
		int removed = currentScreen;
		screenManager.removeScreen(removed);
		screenCount--;
		lastScreenCount = screenCount;
		// Home keeps naming the same screen; deleting home itself moves it to the first screen.
		if (removed < homeScreen) {
			// Removing screen 1 while home is 3 makes home 2, which is the same screen one slot to
			// the left.
			homeScreen--;
		} else if (removed == homeScreen) {
			homeScreen = 0;
		}
		screenManager.setDefaultScreen(homeScreen);
		// Deleting the last screen moves current back: with 5 screens and current 4, current
		// becomes 3.
		if (currentScreen >= screenCount) {
			currentScreen = screenCount - 1;
		}
		screen.setScreenCount(screenCount);
		screen.setCurrentScreen(currentScreen);
		effect.updateRadiusForCount(screenCount);
		post(new UpdateTask(this));
		if (indicator != null) {
			indicator.setTotal(screenCount);
			indicator.setCurrent(currentScreen);
		}
		// At two or fewer screens the ring can no longer wrap, which matches the threshold in
		// initScreens.
		if (screenCount <= 2) {
			post(new CycleDisableTask(this));
		}
	}

	void showScreenToastWithAnimation(String text, boolean longShow, long duration) {
		// Shows the text as a long or a short toast, depending on longShow.
		Toast.makeText(mContext, text, longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * A tap beside the current screen turns the ring one screen toward it.
	 */
	boolean handleTouchAt(int x, int y) {
		// Only taps level with the screen area but outside it count: left of it turns to the
		// previous screen, right of it to the next, both wrapping.
		if (!screenArea.contains(x, y) && y >= screenArea.top && y <= screenArea.bottom) {
			if (x < screenArea.left) {
				scrollToScreen(getNextScreen(currentScreen, -1));
				return true;
			} else if (x > screenArea.right) {
				scrollToScreen(getNextScreen(currentScreen, 1));
				return true;
			}
		}
		// Taps inside the area, or above or below it, are left to the caller.
		return false;
	}

	/**
	 * A tap on the current screen opens it.
	 */
	void onScreenAreaClick() {
		screenManager.setCurrentScreen(currentScreen);
		exit(true);
	}

	/**
	 * Follows a dragged item; held beyond the scroll bounds it switches screens each second.
	 */
	void updateDrag(float x, float y, boolean start) {
		dragX = x;
		dragY = y;
		if (start) {
			dragging = true;
		}
		// Any earlier switch is cancelled first, so a switch fires only after the item has rested
		// a full second past the edge; each move restarts the wait.
		handler.removeCallbacks(screenSwitchTask);
		// A negative x, as left by onDropFinished, schedules nothing.
		if (dragging && x >= 0) {
			if (x < scrollBounds.left) {
				// Direction 0 is used for the left edge and 1 for the right; inside the band
				// nothing is scheduled.
				screenSwitchTask.setDirection(0);
				handler.postDelayed(screenSwitchTask, 1000L);
			} else if (x > scrollBounds.right) {
				screenSwitchTask.setDirection(1);
				handler.postDelayed(screenSwitchTask, 1000L);
			}
		}
		invalidate();
	}

	// ---------------------------------------------------------------------------------------------
	// showing and hiding

	public boolean isOpened() {
		return opened;
	}

	public boolean isIdle() {
		return state == 0 && !isAnimating();
	}

	public void open(boolean animate) {
		// Without animate, the preview appears at once; settle uses it this way.
		showPreview(true);
		if (animate) {
			startShowAnimation();
		}
	}

	public void showPreview(boolean show) {
		if (show) {
			opened = true;
			setVisibility(GLView.VISIBLE);
			state = 0;
			// Both the handler message and the posted ScreenInitTask run after this call returns,
			// once the view is already visible.
			handler.sendEmptyMessage(MSG_INIT_SCREENS);
			post(new ScreenInitTask(this));
		} else {
			exit(false);
		}
	}

	/**
	 * Brings the screens in from the workspace: the effect runs its enter progress.
	 */
	public void startShowAnimation() {
		// getOffset clears STATE_BUSY back to 0 once the offset animation has run out.
		state = STATE_BUSY;
		effect.setPreviewState();
		// For example, a view 1920 pixels tall gives 480.
		offsetDistance = getHeight() / 4f;
		post(new StartScrollRunnable(this));
	}

	/**
	 * Hides the preview; with toScreen the workspace shows the current screen.
	 */
	public void exit(boolean toScreen) {
		if (toScreen) {
			screenManager.setCurrentScreen(currentScreen);
		}
		// Cancels pending edge switches and ring paging so that none fires on a hidden view.
		handler.removeCallbacks(screenSwitchTask);
		handler.removeCallbacks(scroller);
		opened = false;
		dragging = false;
		state = 0;
		animState = 0;
		effect.resetToDefault(false, true);
		setVisibility(GLView.GONE);
		// Deferred work runs on a later pass, after the view has already gone.
		if (pendingTask != null) {
			post(new PendingTaskRunner(this));
		}
	}

	/**
	 * The dock starts to slide the preview in.
	 */
	public void beforeSlide() {
		handler.sendEmptyMessage(MSG_INIT_SCREENS);
		effect.prepareDragIn();
	}

	public void setIndicatorProgress(float progress) {
		effect.applyEnterProgress(progress);
		invalidate();
	}

	/**
	 * Ends a slide of the dock: result 1 opens the preview, -1 closes it and 0 leaves it as it
	 * was.
	 */
	public void settle(float progress, boolean fadeOut, int result) {
		// Progress is applied first, so the effect ends at the slide's final position whatever the
		// result.
		effect.applyEnterProgress(progress);
		if (result > 0) {
			open(false);
		} else if (result < 0) {
			// A fade-out close leaves the workspace screen alone; a plain close moves the
			// workspace to the current screen.
			exit(!fadeOut);
		}
		invalidate();
	}

	/**
	 * The carousel is the one effect the preview has, so a new style lays it out again.
	 */
	public void setEffectStyle(int style) {
		effect.resetLayout();
		invalidate();
	}

	public void setDisplaySize(int width, int height) {
		// The scroller's screen is half the view: 1080x1920 gives 540x960.
		screen.setSize((int) (width * PREVIEW_SCALE), (int) (height * PREVIEW_SCALE));
		effect.setScreenSize(width, height);
		int w = getScreenWidth();
		int h = getScreenHeight();
		// Centres the screen with the bar's height taken off: in 1080x1920 with a 540x960 screen,
		// the area spans 270..810 across and 432..1392 down.
		screenArea.set((width - w) / 2f, (height - h - BOTTOM_OFFSET) / 2f, (width + w) / 2f,
				(height + h - BOTTOM_OFFSET) / 2f);
		bounds.set(0, 0, width, height);
		// A tenth of the width on each side, which is 108 pixels on a 1080-wide view.
		scrollBounds.set(width / 10, 0, width - width / 10, height);
		// The bar under the screen area is split in thirds: delete on the left, default in the
		// middle, add on the right; add ends at left + w, so it also takes any rounding remainder.
		int third = w / 3;
		int buttonTop = (int) screenArea.bottom;
		int left = (int) screenArea.left;
		addButtonRect.set(left + 2 * third, buttonTop, left + w, buttonTop + BOTTOM_OFFSET);
		deleteButtonRect.set(left, buttonTop, left + third, buttonTop + BOTTOM_OFFSET);
		defaultButtonRect.set(left + third, buttonTop, left + 2 * third, buttonTop + BOTTOM_OFFSET);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Geometry must be set first, because the effect reads the new screen size from the
		// scroller.
		setDisplaySize(w, h);
		effect.onSizeChanged(w, h, getScreenWidth(), getScreenHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Records the last touch point before the base class dispatches the click.
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The ring is drawn only when there are screens; child views are drawn either way.
		if (screenCount > 0) {
			int save = canvas.save();
			// Shifts the ring by the offset animation's current value; while it runs, getOffset
			// keeps invalidating, so frames continue.
			canvas.translate(0, offsetAnimator.getOffset());
			effect.draw(canvas, reflectionDrawable != null);
			canvas.restoreToCount(save);
		}
		super.dispatchDraw(canvas);
	}

	// ---------------------------------------------------------------------------------------------
	// drop target: an item dropped on a screen of the preview goes to that screen

	public void onDropFinished() {
		// Resets all drag state and cancels a pending edge switch; onDragExit and onDrop both end
		// here.
		dragging = false;
		draggingScreen = -1;
		dragX = -1;
		dragY = -1;
		handler.removeCallbacks(screenSwitchTask);
		invalidate();
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		updateDrag(x, y, true);
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		updateDrag(x, y, false);
	}

	@Override
	public void onDragHover(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		updateDrag(x, y, false);
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		onDropFinished();
	}

	@Override
	public boolean canAccept(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		return isOpened() && screenArea.contains(x, y);
	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DropAnimationInfo animationInfo) {
		// Only drops inside the current screen's area count; the item is then aimed at the area's
		// centre and the workspace is turned to that screen.
		boolean accepted = screenArea.contains(x, y);
		if (accepted) {
			screenManager.setCurrentScreen(currentScreen);
			animationInfo.setTarget(screenArea.centerX(), screenArea.centerY());
		}
		// Drag state is reset whether or not the drop was accepted.
		onDropFinished();
		return accepted;
	}

	@Override
	public int getDragPosition() {
		return dragPosition;
	}

	@Override
	public void setDragPosition(int id) {
		dragPosition = id;
	}

	// ---------------------------------------------------------------------------------------------
	// screen scroller

	@Override
	public ScreenScroller getScreenScroller() {
		return screen;
	}

	@Override
	public void setScreenScroller(ScreenScroller scroller) {
		// Replaces the scroller used for both scrolling and geometry, because getScreenWidth and
		// getScreenHeight read from it.
		screen = scroller;
	}

	@Override
	public void onFlingIntercepted() {
	}

	@Override
	public void onScrollStart() {
		// STATE_BUSY serves as the nonzero marker that isAnimating checks.
		animState = STATE_BUSY;
	}

	@Override
	public void onFlingStart() {
	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
		invalidate();
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		currentScreen = newScreen;
		if (indicator != null) {
			indicator.setCurrent(newScreen);
		}
	}

	@Override
	public void onScrollFinish(int current) {
		// A tap held in clickAction during the scroll runs now; it is cleared before it runs, so
		// an action that scrolls again can set a new one.
		currentScreen = current;
		targetScreen = current;
		animState = 0;
		if (clickAction != null) {
			Runnable action = clickAction;
			clickAction = null;
			action.run();
		}
		invalidate();
	}

	// ---------------------------------------------------------------------------------------------
	// geometry and drawing for the effects

	@Override
	public int getScreenCount() {
		return screenCount;
	}

	@Override
	public int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public int getDraggingScreen() {
		return draggingScreen;
	}

	@Override
	public int getScreenOrder(int index) {
		// Outside 0..screenCount-1 the index itself is returned, so -1 or screenCount pass through
		// unchanged.
		return index >= 0 && index < screenCount ? screenOrder[index] : index;
	}

	@Override
	public int getScreenWidth() {
		return screen.getScreenWidth();
	}

	@Override
	public int getScreenHeight() {
		return screen.getScreenHeight();
	}

	@Override
	public Rect getPaddingRect() {
		// Packs the four paddings into one reused Rect, so callers must read it before the next
		// call.
		paddingRect.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
		return paddingRect;
	}

	@Override
	public float getPreviewScale() {
		return PREVIEW_SCALE;
	}

	@Override
	public float getScaleFactor() {
		return PREVIEW_SCALE;
	}

	@Override
	public float getMinScreenGap() {
		// The gap is a tenth of a screen width: 54 pixels for a 540-wide screen.
		return getScreenWidth() / 10f;
	}

	@Override
	public float getScrollProgress() {
		int width = getScreenWidth();
		// Fraction of the way into the next screen: a scroll of 810 with width 540 gives 0.5.
		return width == 0 ? 0 : (screen.getScroll() % width) / (float) width;
	}

	@Override
	public float getDragOffsetX() {
		// Horizontal distance of the dragged item from the centre of the screen area; 0 when
		// nothing is being dragged.
		return dragging ? dragX - screenArea.centerX() : 0;
	}

	@Override
	public float getDragOffsetY() {
		return dragging ? dragY - screenArea.centerY() : 0;
	}

	@Override
	public void setScreenTransform(float[] center, Transformation3D transform, float[] origin,
			float[] eyePosition) {
		if (transform != null) {
			screenTransform.set(transform);
		}
	}

	@Override
	public void computeTransform(float[] tx, Transformation3D transform, float[] viewport,
			float[] eyePosition) {
		setScreenTransform(tx, transform, viewport, eyePosition);
	}

	@Override
	public void preDrawScreen(GLCanvas canvas, int index) {
		// Each screen's reflection is drawn before the screen itself.
		drawScreenReflection(canvas, index);
	}

	@Override
	public void drawScreen(GLCanvas canvas, int index) {
		Workspace workspace = getWorkspace();
		// Any index outside the workspace's children draws nothing.
		if (workspace == null || index < 0 || index >= workspace.getChildCount()) {
			return;
		}
		GLView child = workspace.getChildAt(index);
		int save = canvas.save();
		// The full-size workspace screen is drawn at half scale.
		canvas.scale(PREVIEW_SCALE, PREVIEW_SCALE);
		child.draw(canvas);
		canvas.restoreToCount(save);
	}

	@Override
	public void drawItem(GLCanvas canvas, int index) {
		drawScreen(canvas, index);
	}

	/**
	 * The screen mirrored under itself at a quarter alpha.
	 */
	@Override
	public void drawScreenReflection(GLCanvas canvas, int index) {
		int save = canvas.save();
		int alpha = canvas.getAlpha();
		canvas.translate(0, -getScreenHeight() * 2);
		canvas.scale(1, -1);
		canvas.multiplyAlpha(64);
		drawScreen(canvas, index);
		canvas.setAlpha(alpha);
		canvas.restoreToCount(save);
	}

	@Override
	public void drawFloor(GLCanvas canvas, float radius) {
		if (reflectionDrawable != null) {
			int save = canvas.save();
			canvas.translate(-radius, 0);
			// The floor strip is as wide as the ring's diameter, from -radius to +radius, and a
			// fifth of a screen height tall.
			reflectionDrawable.setBounds(0, 0, (int) (radius * 2), getScreenHeight() / 5);
			reflectionDrawable.draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	@Override
	public void drawBackground(GLCanvas canvas, float depth) {
		if (screenDrawables.length > 0 && screenDrawables[0] != null) {
			int save = canvas.save();
			// Pushed back along z by depth so that it sits behind the ring.
			canvas.translate(0, 0, -depth);
			screenDrawables[0].draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	@Override
	public float getScreenOffset(int index) {
		// Position along the row: with width 540 and gap 54, the screen two after current sits at
		// 1188.
		return (index - currentScreen) * (getScreenWidth() + getMinScreenGap());
	}

	@Override
	public int getSpacing() {
		return (int) getMinScreenGap();
	}

	@Override
	public float getAngleStep() {
		// Angle between ring slots, at most 120 degrees: 6 screens give 60, while 1 or 2 screens
		// give 120.
		return 360f / Math.max(screenCount, 3);
	}

	@Override
	public int getPaddingX() {
		return getPaddingLeft();
	}

	@Override
	public int getOverlap() {
		return 0;
	}

	@Override
	public int getReflectionHeight() {
		return getScreenHeight() / 5;
	}

	@Override
	public int getMinPadding() {
		return (int) getMinScreenGap();
	}

	@Override
	public int getLastScreen() {
		// Gives -1 when there are no screens.
		return screenCount - 1;
	}

	@Override
	public Rect getVisibleRect() {
		return bounds;
	}

	/**
	 * Moves the screens up by the distance it is started with, over the given time.
	 */
	class OffsetAnimator {
		private float from;
		private float to;
		private long start;
		private long duration;

		void start(float distance, long duration) {
			// Starts at 0 and also stores the start time in animStartTime.
			this.from = 0;
			this.to = distance;
			this.start = System.currentTimeMillis();
			this.duration = duration;
			animStartTime = start;
		}

		float getOffset() {
			long elapsed = System.currentTimeMillis() - start;
			// Once the time is up, or with no duration, the final offset holds and a running show
			// animation ends.
			if (duration <= 0 || elapsed >= duration) {
				if (state == STATE_BUSY) {
					state = 0;
				}
				return to;
			}
			// Asks for another frame while running, so dispatchDraw keeps calling this until the
			// animation is done.
			invalidate();
			// Linear: a distance of 480 over 300 ms gives 240 after 150 ms.
			return from + (to - from) * elapsed / duration;
		}
	}
}
