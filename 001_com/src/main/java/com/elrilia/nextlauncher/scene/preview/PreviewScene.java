/*
 * Hosts the screen-preview layer. It mirrors the workspace's screens as paged previews, lets the
 * user add, delete, reorder and set home screens, and accepts items dropped during a drag. Its
 * state, such as currentIndex, screenCount, previewMode and the layout rects, is kept in
 * package-visible fields shared with the package's handler, task and listener classes. Control
 * runs from enter or enterFromTouch, through touches that drive screenScroller and the long-press
 * message, to exit, which hands the chosen screen to the ScreenManager and shows the workspace
 * layer again. setLauncher and setScreenManager must be called before screens can be read or
 * edited.
 */
package com.elrilia.nextlauncher.scene.preview;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.BackKeyHandler;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.indicator.SmartIndicator;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.TaskScheduler;
import com.elrilia.nextlauncher.indicator.LineSliderIndicator;
import com.elrilia.nextlauncher.preview.ScreenManager;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.animation.Transformation3D;
import com.go.gl.math3d.Point;
import com.go.gl.math3d.Ray;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.ScreenScrollerListener;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;

import java.util.ArrayList;

/**
 * The screen preview (layer 3, R.id.preview): the workspace screens one at a time, the current one
 * scaled into previewArea, paged by screenScroller and followed by an "add" page while fewer than
 * MAX_SCREENS exist. Taps go to PreviewClickListener (open the screen, the add page, the home and
 * delete buttons under it), a long press to PreviewLongClickListener through PreviewHandler (drag
 * the screen to another place). Screens change through the ScreenManager (screenOrder), which
 * keeps the workspace and the stored screens in step.
 */
public class PreviewScene extends GLViewGroup implements GLDragListener, BackKeyHandler, ScreenScrollerListener,
		PreviewHost, TaskScheduler {
	/** The most screens the workspace takes. */
	public static final int MAX_SCREENS = 9;
	/** The preview's handler id ("308 preview", LauncherSceneActivity). */
	private static final int LAYER_ID = 308;
	/**
	 * Handled in handleMessage; the current screen is deleted only when params[0] is Boolean.TRUE.
	 */
	private static final int MSG_DELETE_SCREEN = 4011;
	/** PreviewHandler's message: a long press. */
	private static final int MSG_LONG_PRESS = 1;

	private LauncherScreen launcher;
	private SmartIndicator smartIndicator;
	/** 0 while hidden, 1 once shown: CellLayoutScene flattens its depth by it. */
	private float transitionProgress;
	/**
	 * Set to true and back to false within exit and startHiding, so isHiding reads true only
	 * during those calls.
	 */
	private boolean hiding;
	/**
	 * While set, a release is not turned into a click.
	 */
	private boolean dockDragging;
	/** The touch was a long press or a swipe: its release is no tap. */
	private boolean longPressed;
	/**
	 * The mode of the last enter; setActive(true) replays it, and isChoosingScreen tests it for 2.
	 */
	private int enterMode;
	/**
	 * X of the press; move distances and the drag offset are measured from it.
	 */
	private float downX;
	private final PreviewLongClickListener longClickListener;

	// the state the handlers of this package share
	WorkspaceScene workspace;
	/** Takes an item dropped on the current page (DropTask). */
	WorkspaceScene dropTarget;
	/**
	 * Null until setScreenManager; every screen edit and exit checks for null and then leaves the
	 * stored screens alone.
	 */
	ScreenManager screenOrder;
	ScreenScroller screenScroller;
	PreviewCylinder cylinder;
	LineSliderIndicator pageIndicator;
	/**
	 * Runs the long-press message and the edge and step tasks; exit and the drag ends remove
	 * whatever is pending.
	 */
	Handler handler;
	final DragController dragController = new DragController();
	final EdgeScrollTask edgeScrollTask;
	final ScrollStepTask scrollStepTask;
	/** 0 idle, 65545 once entered from a touch, 65547 while pages slide. */
	int sceneState;
	/** 0 idle, 6 while a screen is dragged: taps wait meanwhile. */
	int animationState;
	int touchState = -1;
	/** 0 browsing, 1 choosing a screen (a widget waits), 2 dragging a screen. */
	int previewMode;
	/**
	 * The page on view. refreshScreens keeps it in range and the scroller's callbacks update it;
	 * values at or past the real screen count mean the add page.
	 */
	int currentIndex;
	/** The screens and addScreenSlots, the add page after them. */
	int screenCount;
	int pageCount;
	/**
	 * 1 when the add page is offered (fewer than MAX_SCREENS screens and editable), else 0;
	 * getRealScreenCount subtracts it.
	 */
	int addScreenSlots;
	/** The home screen: adding a screen before it moves it up. */
	int insertIndex;
	/**
	 * Holds the fullPanel flag of the latest addScreen call, set just before AddScreenTask runs.
	 */
	boolean addingScreen;
	/**
	 * The screen handed to the ScreenManager on exit, -1 until then; getSelectedScreen prefers it
	 * over currentIndex.
	 */
	int pendingScreen = -1;
	PreviewCallback pendingTask;
	/** Kept by AddScreenTask alone; nothing else reads it. */
	int[] screenIds = new int[MAX_SCREENS + 2];
	/**
	 * Pages slid under a dragged screen; startDrag resets it, and endDrag adds it to
	 * dragStartIndex.
	 */
	int scrollSteps;
	/**
	 * Half the width, set in onLayout and reported by getMaxOffset.
	 */
	float scrollStep;
	/**
	 * One point per page, rebuilt by every refreshScreens.
	 */
	final ArrayList itemOffsets = new ArrayList();
	long scrollTime;
	long lastScrollTime;
	int dragStartIndex;
	int dragTargetIndex;
	int dragDirection;
	int loopMode;
	int dropRequestId;
	/**
	 * When false, refreshScreens offers no add page.
	 */
	boolean editable = true;
	/**
	 * True from a drag move until the drag ends or leaves the preview.
	 */
	boolean edgeScrolling;
	/**
	 * -1 means no touch; stopEdgeScroll sets it back to -1.
	 */
	float touchX = -1;
	float touchY = -1;
	/** Touches below this part of the height are not the preview's. */
	float touchAreaRatio = 0.9f;

	/**
	 * Where the current page is drawn: set in onLayout, the full width from height/8 down for half
	 * the height.
	 */
	final RectF previewArea = new RectF();
	/** Inside these the touch holds still; beyond them a drag steps toward that side. */
	final Rect bounds = new Rect();
	final Rect addButtonRect = new Rect();
	final Rect homeButtonRect = new Rect();
	final Rect deleteButtonRect = new Rect();
	final float[] cameraPosition = new float[3];
	final float[] hitPoint = new float[3];
	final Ray pickRay = new Ray();
	final Ray pickPlane = new Ray();
	final Transformation3D sceneTransform = new Transformation3D();

	public PreviewScene(Context context) {
		this(context, null);
	}

	public PreviewScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenScroller = new ScreenScroller(context, this);
		// Every object built here holds this scene, so the handler, ring, tasks and listeners all
		// share its fields.
		handler = new PreviewHandler(this);
		cylinder = new PreviewCylinder(this);
		pageIndicator = new LineSliderIndicator(context, null);
		// The indicator is the only child; dispatchDraw draws the page itself and then the
		// children.
		addView(pageIndicator);
		edgeScrollTask = new EdgeScrollTask(this);
		scrollStepTask = new ScrollStepTask(this);
		longClickListener = new PreviewLongClickListener(this);
		setOnClickListener(new PreviewClickListener(this));
		// Starts hidden; enter makes it visible.
		setVisibility(GLView.GONE);
	}

	public void setLauncher(LauncherScreen launcher) {
		this.launcher = launcher;
		// Layer 1 is cast to WorkspaceScene, and dropped items go to it by default.
		workspace = (WorkspaceScene) launcher.getLayer(1);
		dropTarget = workspace;
		LauncherApplication.registerHandler(this);
	}

	public void setScreenManager(ScreenManager manager) {
		this.screenOrder = manager;
	}

	public void setSmartIndicator(SmartIndicator indicator) {
		this.smartIndicator = indicator;
	}

	private int getRealScreenCount() {
		// For example, 5 screens plus the add page give screenCount 6 and 5 here.
		return screenCount - addScreenSlots;
	}

	/**
	 * Reads the screens and the home screen from the workspace and pages them, the add page last.
	 */
	void refreshScreens() {
		// The workspace's children are taken as its screens, capped at MAX_SCREENS; with no
		// workspace only the add page is left (when editable).
		int count = workspace == null ? 0 : Math.min(workspace.getChildCount(), MAX_SCREENS);
		// For example, 9 screens leave no add page, while 4 editable screens give 5 pages.
		addScreenSlots = count < MAX_SCREENS && editable ? 1 : 0;
		screenCount = count + addScreenSlots;
		insertIndex = workspace == null ? 0 : workspace.getDefaultScreen();
		itemOffsets.clear();
		for (int i = 0; i < screenCount; i++) {
			itemOffsets.add(new PointF());
		}
		screenScroller.setScreenCount(screenCount);
		// currentIndex is clamped to the new range before being read back, so deleting the last
		// screen moves it to the new last page; with 0 pages it becomes 0.
		screenScroller.setCurrentScreen(Math.max(0, Math.min(currentIndex, screenCount - 1)));
		currentIndex = screenScroller.getCurrentScreen();
		// The ring and the indicator get the same count as the scroller, so all three stay in
		// step.
		cylinder.setScreenCount(screenCount);
		pageIndicator.setTotal(screenCount);
		pageIndicator.setCurrent(currentIndex);
		invalidate();
	}

	int getAdjacentScreen(int screen, int step) {
		// Wraps both ways. With 5 pages, screen 0 with step -1 gives ((-1 % 5) + 5) % 5 = 4, and
		// screen 4 with step 1 gives 0; adding screenCount turns Java's negative remainder
		// positive.
		return screenCount <= 0 ? 0 : ((screen + step) % screenCount + screenCount) % screenCount;
	}

	boolean isAnimating() {
		// True for any nonzero animationState or while the scroller still moves.
		return animationState != 0 || !screenScroller.isFinished();
	}

	// ---------------------------------------------------------------------------------------------
	// showing and hiding

	/**
	 * Shows the preview on the current screen; mode is the first parameter of layer switch 3 (1
	 * from the options menu and intent action 3, 2 while a widget waits for its screen).
	 */
	public void enter(int mode) {
		enterMode = mode;
		hiding = false;
		// The preview opens on the workspace's current screen.
		currentIndex = workspace == null ? 0 : workspace.getCurrentScreen();
		sceneState = 0;
		animationState = 0;
		// Mode 2 starts in screen-choosing mode 1; any other mode browses.
		previewMode = mode == 2 ? 1 : 0;
		refreshScreens();
		// With more than 2 pages, the posted CycleModeTask handles the scroller's cycling after
		// this call returns; otherwise cycling is turned off at once.
		if (screenCount > 2) {
			post(new CycleModeTask(this));
		} else {
			screenScroller.setCycle(false);
		}
		setVisibility(GLView.VISIBLE);
		setAlpha(1f);
		// There is no transition: progress jumps straight to 1.
		transitionProgress = 1f;
		invalidate();
	}

	/**
	 * The preview was opened by a pinch: the touch goes on in the preview.
	 */
	public void enterFromTouch(float x, float y, MotionEvent event) {
		touchX = x;
		touchY = y;
		// Posted, so the scene enters after the current event finishes; the event itself is not
		// kept.
		post(new EnterPreviewTask(this));
	}

	/**
	 * A touch handed over from the workspace; pressed starts the long-press wait.
	 */
	void handleTouch(float x, float y, boolean pressed) {
		touchX = x;
		touchY = y;
		downX = x;
		if (pressed) {
			// PreviewHandler turns the delayed message into onLongPress. A move past the touch
			// slop, a release, a cancel or exit removes it first.
			handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, ViewConfiguration.getLongPressTimeout());
		}
	}

	/**
	 * Leaves the preview for the workspace on the current screen.
	 */
	public void exit(boolean animate) {
		// Calls while the preview is hidden do nothing.
		if (getVisibility() != GLView.VISIBLE) {
			return;
		}
		hiding = true;
		// Pending long-press, edge-scroll and drag-step work is dropped, so none of it runs after
		// the preview is gone.
		handler.removeMessages(MSG_LONG_PRESS);
		handler.removeCallbacks(edgeScrollTask);
		handler.removeCallbacks(scrollStepTask);
		// A screen drag in progress is finished first, so its move is stored and currentIndex
		// shows its result.
		if (previewMode == 2) {
			endDrag();
		}
		// Only a real screen is handed on; leaving from the add page tells the ScreenManager
		// nothing.
		if (screenOrder != null && currentIndex < getRealScreenCount()) {
			pendingScreen = currentIndex;
			screenOrder.setCurrentScreen(currentIndex);
			post(new ResetStateTask(this));
		}
		transitionProgress = 0f;
		setVisibility(GLView.GONE);
		hiding = false;
		if (launcher != null) {
			// Layer 1 is the workspace.
			launcher.showLayer(1, animate);
		}
	}

	/**
	 * A tap on the current screen opens it.
	 */
	void openCurrentScreen() {
		exit(true);
	}

	public void showMessage(String text, boolean longShow, long duration) {
		Toast.makeText(mContext, text, longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * A folder opened from the dock while the preview shows: the preview hides without moving
	 * the workspace.
	 */
	public void startHiding() {
		// Unlike exit, no screen is handed to the ScreenManager and the workspace layer is not
		// shown.
		hiding = true;
		transitionProgress = 0f;
		setVisibility(GLView.GONE);
		hiding = false;
	}

	/**
	 * false hides the preview without moving the workspace (a folder above it goes on to the app
	 * selector); true shows it again as it was entered.
	 */
	public void setActive(boolean active) {
		if (active) {
			enter(enterMode);
		} else {
			startHiding();
		}
	}

	public boolean isHiding() {
		return hiding;
	}

	public float getTransitionProgress() {
		return transitionProgress;
	}

	/**
	 * A dock icon is dragged over the preview: taps are not taken meanwhile.
	 */
	public void onDockDragChanged(boolean dragging) {
		dockDragging = dragging;
	}

	/**
	 * The preview's own screen choice is pending (a widget waits for the user to pick a screen).
	 */
	public boolean isChoosingScreen() {
		return enterMode == 2;
	}

	public int getSelectedScreen() {
		// Until something resets pendingScreen to -1, the screen handed on by the last exit wins
		// over the page on view.
		return pendingScreen >= 0 ? pendingScreen : currentIndex;
	}

	/**
	 * The placement of a widget that waits for the screen added on message 4003: AddScreenTask
	 * runs it once the screen is there.
	 */
	public void setPendingTask(PreviewCallback task) {
		pendingTask = task;
	}

	/**
	 * The screens' content changed (wallpaper cut, widget placed): the pages are drawn again.
	 */
	public void refresh(boolean all) {
		invalidate();
	}

	// ---------------------------------------------------------------------------------------------
	// screen edits

	/**
	 * Adds an empty screen at the end.
	 */
	public boolean addScreen() {
		// Refreshed first so the count matches the workspace as it is now.
		refreshScreens();
		int count = getRealScreenCount();
		addScreen(count, false);
		// True only if the real screen count read after the add exceeds the one before; at
		// MAX_SCREENS nothing is added and the result is false.
		return getRealScreenCount() > count;
	}

	/**
	 * Adds an empty screen at index (the current page for -1), a full-screen panel's own one with
	 * fullPanel (ScreenManager.addScreen).
	 */
	void addScreen(int index, boolean fullPanel) {
		// Nothing happens without a ScreenManager or with MAX_SCREENS screens already present.
		if (screenOrder == null || getRealScreenCount() >= MAX_SCREENS) {
			return;
		}
		// An out-of-range index such as -1 keeps the current page as the place to add.
		if (index >= 0 && index < screenCount) {
			currentIndex = index;
		}
		addingScreen = fullPanel;
		// Runs right here, not posted.
		new AddScreenTask(this).run();
	}

	void setHomeScreen() {
		storeHomeScreen(currentIndex);
		invalidate();
	}

	private void storeHomeScreen(int screen) {
		insertIndex = screen;
		// insertIndex and the ScreenManager's default screen are always set together.
		screenOrder.setDefaultScreen(screen);
	}

	/**
	 * Deletes the current screen and its items; the home screen stays on its page (deleting it
	 * makes the first screen home).
	 */
	void deleteCurrentScreen() {
		int removed = currentIndex;
		// Only a real screen can be deleted; the add page and an empty preview are ignored.
		if (screenOrder == null || removed < 0 || removed >= getRealScreenCount()) {
			return;
		}
		screenOrder.removeScreen(removed);
		// Home follows its screen: with home 3, deleting 1 makes it 2, deleting 5 leaves it at 3,
		// and deleting 3 makes screen 0 home.
		int home = insertIndex;
		if (removed < home) {
			home--;
		} else if (removed == home) {
			home = 0;
		}
		storeHomeScreen(home);
		// refreshScreens then rereads insertIndex from the workspace's default screen.
		refreshScreens();
	}

	/**
	 * A long press (PreviewHandler): PreviewLongClickListener starts dragging the screen, or steps
	 * the dragged one toward dragDirection.
	 */
	void onLongPress() {
		// Marks the touch so that its release is not taken as a tap.
		longPressed = true;
		longClickListener.onLongClick(this);
	}

	void startDrag() {
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		// Edge scrolling for items stops while a screen is dragged, and the step count starts
		// again from 0.
		handler.removeCallbacks(edgeScrollTask);
		scrollSteps = 0;
	}

	/**
	 * The dragged screen is let go: it moves by the steps the pages slid under it (ScrollStepTask),
	 * and the home screen stays on its page.
	 */
	private void endDrag() {
		int from = dragStartIndex;
		// The target is the start plus the steps slid, clamped to the real screens: starting at 2
		// with 3 steps over 4 screens gives 5, clamped to 3.
		dragTargetIndex = from + scrollSteps;
		int to = Math.max(0, Math.min(dragTargetIndex, getRealScreenCount() - 1));
		handler.removeCallbacks(scrollStepTask);
		// Drag state is cleared before any move, so taps work again even when the screen stays
		// where it was.
		dragController.setActive(false);
		previewMode = 0;
		animationState = 0;
		sceneState = 0;
		if (screenOrder != null && from != to) {
			screenOrder.moveScreen(from, to);
			// Home follows the move. With home 1, moving 0 to 3 shifts it to 0; with home 2,
			// moving 4 to 1 shifts it to 3; moving the home screen itself carries home to the
			// target.
			int home = insertIndex;
			if (home == from) {
				home = to;
			} else if (from < home && to >= home) {
				home--;
			} else if (from > home && to <= home) {
				home++;
			}
			storeHomeScreen(home);
		}
		// The moved screen stays on view at its new page.
		currentIndex = to;
		refreshScreens();
	}

	/**
	 * The dragged screen of the preview: its offset from where it was picked up and its tilt.
	 */
	class DragController {
		boolean active;
		/**
		 * Horizontal shift of the dragged page from its press point, added to the page's x in
		 * dispatchDraw.
		 */
		float offsetX;
		/**
		 * Reported by getTiltAngle.
		 */
		float angle;

		void setActive(boolean active) {
			this.active = active;
		}

		void setOffset(float x, float y) {
			offsetX = x;
			// Redraws so that dispatchDraw picks up the new offset; y is not stored.
			invalidate();
		}

		void setAngle(float angle) {
			this.angle = angle;
		}

		/**
		 * Held beyond bounds, the pages slide under the dragged screen one step a second that way
		 * (ScrollStepTask).
		 */
		void forceFindTarget() {
			if (!active) {
				return;
			}
			// -1 left of bounds, 1 right of it, and 0 inside, where no step is scheduled.
			dragDirection = touchX < bounds.left ? -1 : touchX > bounds.right ? 1 : 0;
			handler.removeCallbacks(scrollStepTask);
			if (dragDirection != 0) {
				// ScrollStepTask takes 1 for right and 0 for left, not the sign.
				scrollStepTask.setDirection(dragDirection > 0 ? 1 : 0);
				// Every move reposts the task, so it fires only when the finger stays past the
				// edge for a full second.
				handler.postDelayed(scrollStepTask, 1000L);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// layout, drawing and touch

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		screenScroller.setSize(width, height);
		cylinder.setScreenSize(width, height);
		// For example, with height 800 and width 480 the page spans y 100 to 500, the delete and
		// home buttons y 500 to 580 split at x 240, the indicator y 580 to 660, and bounds x 48 to
		// 432.
		int top = height / 8;
		int pageBottom = top + height / 2;
		int bar = height / 10;
		previewArea.set(0, top, width, pageBottom);
		// The add button covers the middle half of the page area.
		addButtonRect.set(width / 4, top, width * 3 / 4, pageBottom);
		deleteButtonRect.set(width / 4, pageBottom, width / 2, pageBottom + bar);
		homeButtonRect.set(width / 2, pageBottom, width * 3 / 4, pageBottom + bar);
		bounds.set(width / 10, 0, width - width / 10, height);
		scrollStep = width / 2f;
		pageIndicator.layout(0, pageBottom + bar, width, pageBottom + 2 * bar);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The scroller's position is advanced on every frame.
		screenScroller.computeScrollOffset();
		// Nothing is drawn for the add page, or before the workspace has a height.
		if (workspace != null && workspace.getHeight() > 0 && currentIndex < getRealScreenCount()) {
			GLView page = workspace.getChildAt(currentIndex);
			// The page is scaled by height to fit previewArea: a 400 px area over an 800 px
			// workspace gives 0.5.
			float scale = previewArea.height() / workspace.getHeight();
			int saved = canvas.save();
			canvas.translate(previewArea.centerX() - workspace.getWidth() * scale / 2 + dragController.offsetX,
					previewArea.top);
			canvas.scale(scale, scale);
			// Moves the chosen child's origin to the drawing origin, so only that screen lands in
			// the area.
			canvas.translate(-page.getLeft(), -page.getTop());
			workspace.drawScreen(canvas, currentIndex, 255);
			canvas.restoreToCount(saved);
		}
		// The children, that is the page indicator, are drawn over the page.
		super.dispatchDraw(canvas);
	}

	/**
	 * A swipe pages the screens, a tap goes to PreviewClickListener, a long press (PreviewHandler)
	 * to onLongPress; while a screen is dragged the touch moves it and lets it go.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getVisibility() != GLView.VISIBLE) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		// While a screen is dragged the scroller gets no events, so a finger move does not swipe
		// the pages.
		if (previewMode != 2) {
			screenScroller.onTouchEvent(event, event.getAction());
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longPressed = false;
			sceneState = 0;
			// Each press restarts the long-press wait from its own position.
			handleTouch(touchX, touchY, true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (previewMode == 2) {
				dragController.setOffset(touchX - downX, 0);
				dragController.forceFindTarget();
			} else if (Math.abs(touchX - downX) > getTouchSlop()) {
				handler.removeMessages(MSG_LONG_PRESS);
				longPressed = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			handler.removeMessages(MSG_LONG_PRESS);
			if (previewMode == 2) {
				endDrag();
			} else if (!longPressed && !dockDragging) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.removeMessages(MSG_LONG_PRESS);
			// A cancelled drag still commits its move, just as a release would.
			if (previewMode == 2) {
				endDrag();
			}
			break;
		}
		// Every event is consumed while the preview shows.
		return true;
	}

	@Override
	public boolean onBackKeyPressed() {
		if (getVisibility() == GLView.VISIBLE) {
			exit(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onHomeKeyPressed(boolean animate) {
		if (getVisibility() == GLView.VISIBLE) {
			exit(animate);
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------------------------------------
	// the messages to layer 308

	@Override
	public boolean handleMessage(Object sender, int what, int arg, final Object... params) {
		switch (what) {
		case MSG_DELETE_SCREEN:
			// Anything other than Boolean.TRUE in params[0] is consumed without deleting.
			if (params.length > 0 && Boolean.TRUE.equals(params[0])) {
				deleteCurrentScreen();
			}
			return true;
		case 4003:
			// A widget waits for a screen of its own (LauncherSceneActivity): at params[0] (the add
			// page for null), a full panel with params[1], added once the placement is handed over.
			post(new Runnable() {
				@Override
				public void run() {
					// Refreshing inside the run reads the counts as they are when it executes, not
					// when the message arrived.
					refreshScreens();
					addScreen(params[0] == null ? getRealScreenCount() : ((Integer) params[0]).intValue(),
							params.length > 1 && Boolean.TRUE.equals(params[1]));
				}
			});
			return true;
		case 4004:
			// An item added to a screen starts its animation (WorkspaceItemBinder's callbacks).
			refresh(true);
			return true;
		case 4012:
			// The dock's add grid unfolds over the preview (0.6), or folds with its tab kept (0.8).
			setAlpha(((Float) params[0]).floatValue());
			return true;
		case 4013:
		case 4018:
			// The widget pick (LayerManager, the dock's full-screen panel entry) or the dock's app
			// selector opens over the preview: it is drawn from its cache until WidgetPickLayer or
			// DockFolderAnimator turns that off.
			setDrawingCacheEnabled(true);
			return true;
		default:
			return false;
		}
	}

	@Override
	public long getLayerId() {
		return LAYER_ID;
	}

	// ---------------------------------------------------------------------------------------------
	// the page scroller

	@Override
	public ScreenScroller getScreenScroller() {
		return screenScroller;
	}

	@Override
	public void setScreenScroller(ScreenScroller scroller) {
		screenScroller = scroller;
	}

	@Override
	public void onFlingIntercepted() {
	}

	@Override
	public void onScrollStart() {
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
		// While paging, the scroller's screen changes set currentIndex.
		currentIndex = newScreen;
		pageIndicator.setCurrent(newScreen);
	}

	@Override
	public void onScrollFinish(int currentScreen) {
		currentIndex = currentScreen;
	}

	// ---------------------------------------------------------------------------------------------
	// the ring (PreviewCylinder) reads the pages from here

	@Override
	public void drawScreen(GLCanvas canvas, int screenIndex) {
		// The add page and indices past the real screens draw nothing.
		if (workspace != null && screenIndex < getRealScreenCount()) {
			workspace.drawScreen(canvas, screenIndex);
		}
	}

	@Override
	public void drawScreenItem(GLCanvas canvas, int screenIndex, boolean changeColorMode) {
		drawScreen(canvas, screenIndex);
	}

	@Override
	public void computeTransform(float[] eyePosition, Transformation3D transform, float[] centerPosition,
			float[] translateValueDummy) {
	}

	/**
	 * The screen's slot on the ring: PreviewCylinder.getScreenAngle turns it into its angle (and
	 * calls this, so it must not call back).
	 */
	@Override
	public float getScreenAngle(int screenIndex) {
		return screenIndex;
	}

	@Override
	public int getScreenCount() {
		return screenCount;
	}

	@Override
	public double getScreenRadian(int screenIndex) {
		return cylinder.getScreenRadian(screenIndex);
	}

	@Override
	public int getItemWidth() {
		// Ring items take the size of the add button's rectangle, the middle half of the page
		// area.
		return addButtonRect.width();
	}

	@Override
	public int getItemHeight() {
		return addButtonRect.height();
	}

	@Override
	public float getScale() {
		return 0.5f;
	}

	@Override
	public int getTargetScreen() {
		// -1 when no screen is being dragged.
		return previewMode == 2 ? dragStartIndex : -1;
	}

	@Override
	public int getScreenTotal() {
		return screenCount;
	}

	@Override
	public int getCurrentScreen() {
		return currentIndex;
	}

	@Override
	public int getMaxIndex() {
		return screenCount - 1;
	}

	@Override
	public int getSpacing() {
		// Equal to the side margin of bounds, a tenth of the width.
		return bounds.left;
	}

	@Override
	public float getMinRadius() {
		return 0.5f;
	}

	@Override
	public float getMaxRadius() {
		return 1f;
	}

	@Override
	public float[] getOffsets() {
		// The hitPoint array itself is returned, so a caller's writes change this scene's values.
		return hitPoint;
	}

	@Override
	public float getPivot() {
		return previewArea.centerX();
	}

	@Override
	public float getCenterY() {
		return previewArea.centerY();
	}

	@Override
	public float getTiltAngle() {
		return dragController.angle;
	}

	@Override
	public float getMaxOffset() {
		return scrollStep;
	}

	// ---------------------------------------------------------------------------------------------
	// item drags: an item held past an edge pages the preview (EdgeScrollTask) and lands on the
	// current page

	@Override
	public void onDragStart(GLDragView dragView) {
	}

	@Override
	public void onDragEnd(GLDragView dragView) {
		stopEdgeScroll();
		invalidate();
	}

	private void stopEdgeScroll() {
		edgeScrolling = false;
		touchX = -1;
		handler.removeCallbacks(edgeScrollTask);
	}

	@Override
	public int onCheckTouch(GLDragView dragView, float x, float y, Ray ray) {
		// 1 accepts the touch: only while visible and within the top 90 percent (touchAreaRatio),
		// for example y up to 720 of 800.
		return getVisibility() == GLView.VISIBLE && y <= getHeight() * touchAreaRatio ? 1 : 0;
	}

	@Override
	public boolean onDragMove(GLDragView dragView, float x, float y, Ray ray) {
		touchX = x;
		touchY = y;
		edgeScrolling = true;
		// Each move cancels and reposts, so the preview pages only after the item is held past an
		// edge for a full second; 0 pages left, 1 right.
		handler.removeCallbacks(edgeScrollTask);
		if (x < bounds.left || x > bounds.right) {
			edgeScrollTask.setDirection(x < bounds.left ? 0 : 1);
			handler.postDelayed(edgeScrollTask, 1000L);
		}
		return true;
	}

	@Override
	public void onDragEnter(GLDragView dragView) {
	}

	@Override
	public void onDragExit(GLDragView dragView) {
		stopEdgeScroll();
	}

	@Override
	public long onDragHover(GLDragView dragView, float x, float y, Ray ray) {
		return 0;
	}

	@Override
	public boolean onDropFrom(GLDragView dragView, float x, float y, Ray ray, GLDragListener target, boolean accepted) {
		// Returns the target's answer unchanged.
		return accepted;
	}

	/**
	 * An item is taken when the current page has room for its span; else it is refused, so that
	 * its source keeps it, and the user is told the screen is full.
	 */
	@Override
	public boolean onDropTo(GLDragView dragView, float x, float y, Ray ray, GLDragListener source) {
		stopEdgeScroll();
		invalidate();
		Object data = dragView.getExtraData();
		// Spans below 1 are checked as 1x1; -1 in the first slot of findVacantCell's result means
		// no room on the current page.
		if (data instanceof ItemInfo && dropTarget.findVacantCell(currentIndex, Math.max(1, ((ItemInfo) data).spanX),
				Math.max(1, ((ItemInfo) data).spanY))[0] == -1) {
			showMessage(getContext().getString(com.elrilia.nextlauncher.R.string.out_of_space), false, 0);
			return false;
		}
		// the point of the page under the finger, y up as in the GL world (DropTask turns it back)
		float scale = previewArea.height() / dropTarget.getHeight();
		// The drop is applied after this call returns, by DropTask on the view's queue.
		post(new DropTask(this, new Point((x - previewArea.centerX()) / scale + dropTarget.getWidth() / 2f,
				(previewArea.top - y) / scale, 0), data));
		return true;
	}

	@Override
	public boolean onDrawDraggedView(GLDragView dragView, GLCanvas canvas, GLView child, Transformation3D transform) {
		return false;
	}
}
