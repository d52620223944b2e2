/*
 * Runs drag and drop on the launcher's GL views. A start method builds a DragView from the source
 * view and disables launcher input. Each touch move places that view and hit-tests the registered
 * drop targets from the top down, sending over, enter, hover and exit calls. The move also arms a
 * delayed edge scroll through the posted DropZoneCheckTask. On release, dropAt lets the target
 * under the finger accept the drop, reports the result to the source and may animate the drag view
 * to the spot the target returns. The shared flags dragging, animating and suppressed decide
 * whether finishDrag runs at once or only after an animation listener or completeDrag.
 */
package com.elrilia.nextlauncher.drag;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.go.gl.ICleanup;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.TopGlContainer;
import com.elrilia.nextlauncher.gesture.DragEventListener;
import com.elrilia.nextlauncher.gesture.DragSession;
import com.elrilia.nextlauncher.gesture.TouchGestureDetector;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DGridView;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.screen.coordinate.DragCoordinateUtils;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Responsible for handling drag events.
 */
public class DragController implements ICleanup, DragEventListener {

	/**
	 * Visible rect of the GL container, reused when clamping touch points.
	 */
	private Rect localVisibleRect = new Rect();

	/**
	 * Keeps val in the half-open range [min, max), so max itself maps to max - 1. With a
	 * 1080-pixel wide display, x = 1080 becomes 1079 and x = -3 becomes 0, so a touch always lands
	 * on a real pixel.
	 */
	private static int clamp(int val, int min, int max) {
		int ret = val;
		if (ret < min) {
			ret = min;
		} else if (ret >= max) {
			ret = max - 1;
		}
		return ret;
	}

	/**
	 * Creates the animation that moves and scales the DragView to its drop
	 * position.
	 * 
	 * @param toX
	 *            the target X position.
	 * @param toY
	 *            the target Y position.
	 * @param duration
	 *            the animation duration.
	 * @param scale
	 *            the animation scale factor.
	 * @param interpolator
	 *            the animation interpolation.
	 * @return the created animation.
	 */
	private Animation createDropAnimation(final float toX, final float toY,
			final int duration, final float scale, final int interpolator) {
		// The scale and the translation run side by side in one set, not one after the other.
		// Fill-after on both keeps the final position and size on the drag view until it is
		// released.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillBefore(false);
		Animation animation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
				1, 0.5f, 1, 0.5f);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		Animation anim = new TranslateAnimation(0.0f, toX, 0.0f, toY);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		anim.setDuration(duration);
		Interpolator technique = null;
		// Only the translation gets the chosen interpolator. Types 1 and 2 finish the scale in
		// half the time: with duration 400 and type 2, the view reaches its final size at 200 ms
		// while the bounce runs the full 400 ms. Any other type scales and moves linearly over the
		// whole duration.
		if (interpolator == 1) {
			technique = InterpolatorFactory
					.getInterpolator(
							8, 0,
							new float[] { 0.25f, 0.23f });
			animation.setDuration(duration / 2);
		} else if (interpolator == 2) {
			technique = new BounceInterpolator();
			animation.setDuration(duration / 2);
		} else {
			technique = new LinearInterpolator();
			animation.setDuration(duration);
		}
		anim.setInterpolator(technique);
		animationSet.addAnimation(anim);
		animationSet.addAnimation(animation);
		return animationSet;
	}

	/**
	 * Refreshed on each ACTION_DOWN in onInterceptTouchEvent and used there as the clamp bounds
	 * for incoming touch points.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();

	/**
	 * Order matters: findDropTarget scans from the end, so where two targets overlap, the one
	 * added later wins.
	 */
	private ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();

	/**
	 * addDragListener rejects duplicates. Listeners get onDragStarted in beginDrag and onDragEnd
	 * in finishDrag or cancelDragFor; null entries are skipped.
	 */
	private ArrayList<DragListener> dragListeners = new ArrayList<DragListener>();

	private final Vibrator vibrator;

	/**
	 * Pixel width of the default edge scroll strips, read once from resources.
	 */
	private int scrollZoneSize;

	private static final int SCROLL_NONE = 0;

	private TouchGestureDetector gestureDetector;

	/**
	 * Takes SCROLL_NONE, SCROLL_WAITING_IN_ZONE (a delayed scroll check is posted) or
	 * SCROLL_DRAWER_GRID (the drawer grid is in drag mode). Only moveDragTo and an ACTION_DOWN
	 * seen while dragging change it.
	 */
	private int scrollState = SCROLL_NONE;

	private static final int SCROLL_WAITING_IN_ZONE = 1;

	DragCallbacks dragCallbacks;

	/**
	 * Posted with SCROLL_DELAY when a move first enters an edge zone. It is removed when the touch
	 * leaves the zone, enters the drawer zone, or the drag is dropped.
	 */
	final DropZoneCheckTask scrollCheck = new DropZoneCheckTask(this);

	private InputMethodManager inputMethodManager;

	private IBinder windowToken;

	/**
	 * Last touch point. Both are -1 after a release, and beginDrag refuses to start while they
	 * hold that value.
	 */
	int touchX, touchY;

	/**
	 * The source view being dragged. It is hidden or has its icon swapped during the drag, and
	 * finishDrag shows it again unless skipRestoreVisibility was called.
	 */
	GLView targetView;

	/**
	 * The source view the delayed hide message (MSG_HIDE_DRAGINFO) makes invisible.
	 */
	GLView hintView;

	/**
	 * Only ever holds an IconView, because swapIconForDrag assigns it only inside its IconView
	 * check, so the later casts to IconView hold.
	 */
	private GLView previousView;

	private DragSource dragSource;

	private Object dragInfo;

	/**
	 * Created anew by beginDrag for each drag and released by cleanupDragView, unless
	 * setKeepDragView asked to keep it.
	 */
	DragView dragView;

	/**
	 * Target under the finger at the last move, compared with each new hit to choose between
	 * enter, hover and exit.
	 */
	private DropTarget dropTarget;

	/**
	 * Target picked at drop time. animateDropResult uses it to convert the drop point, and dragAt
	 * clears it when it returns.
	 */
	private DropTarget hoverTarget;

	/**
	 * Reset to false in beginDrag, so the first move over the starting target sends onDragEnter
	 * instead of onDragHover.
	 */
	private boolean targetEntered;

	private boolean iconSwapped;

	/**
	 * Finger position minus the centre of the dragged view at drag start. Moves subtract it when
	 * handing positions to the workspace and add it back afterwards.
	 */
	private int offsetX, offsetY;

	private float startX, startY;

	private Context context;

	/**
	 * Hit point of the last move. A release after movement drops here instead of at the release
	 * point, and cancelDrag also drops here. dropAt resets both to -1.
	 */
	private int dropX, dropY;

	private final int dragSlop = 5;

	/**
	 * True between beginDragging and endDragging. Launcher input stays disabled for that whole
	 * time.
	 */
	private boolean dragging;

	/**
	 * Set by a target through setSuppressed to defer its drop. Cleared again only by completeDrag.
	 */
	private boolean suppressed;

	/**
	 * Gates the gesture detector in onTouchEvent. It is updated whenever a new target is entered.
	 */
	private boolean targetIsWorkspace;

	boolean ignoreNextDrop;

	/**
	 * Id of the pointer being followed. findPointerIndex falls back to index 0 when this id is not
	 * in the event.
	 */
	private int pointerId;

	private GLView anchorView;

	/**
	 * Distance from the raw touch point to the point toLocalCoords clamped it to; getLocalOffset
	 * exposes it.
	 */
	private float[] localOffset = new float[2];

	/**
	 * Reused by every toLocalCoords call, so callers must read it before the next call.
	 */
	private int[] localPos = new int[2];

	/**
	 * get() returns null once the launcher screen is collected. cleanup also sets the reference
	 * itself to null.
	 */
	WeakReference launcherRef;

	/**
	 * Set by any move handled while not animating. It decides whether a release drops at
	 * dropX/dropY or at the release point.
	 */
	private boolean moved;

	// size of the view being dragged
	private int dragHeight, dragWidth;

	static final int MSG_HIDE_DRAGINFO = 1;

	/**
	 * Delivers MSG_HIDE_DRAGINFO 100 ms after a drag starts, for the path in beginDrag that hides
	 * the source late.
	 */
	private final Handler messageHandler = new HintHideHandler(this);

	/**
	 * Edge strips that start the delayed scroll. The constructor sizes them to the screen, and
	 * setScrollCallback can replace them with the callback's bounds.
	 */
	Rect leftZone, rightZone;

	private boolean restoreVisibility;

	/**
	 * True while a drop animation runs or a suppressed drop waits. While it holds, moves are
	 * ignored and dropAt does not finish the drag.
	 */
	private boolean animating;

	/**
	 * Checked by cleanupDragView and reset by finishDrag.
	 */
	private boolean keepDragView;

	/**
	 * Default zones are full-height strips at both screen edges. With a 1080-pixel wide screen and
	 * a 40-pixel zone, left covers x 0..40 and right covers x 1040..1080.
	 */
	public DragController(LauncherScreen launcherView) {
		launcherRef = new WeakReference(launcherView);
		animating = false;
		restoreVisibility = true;
		iconSwapped = false;

		context = LauncherApplication.getInstance().getApplicationContext();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		scrollZoneSize = context.getResources().getDimensionPixelSize(R.dimen.scroll_zone);
		int maxY = LauncherApplication.getScreenHeight();
		int maxX = LauncherApplication.getScreenWidth();
		leftZone = new Rect(0, 0, scrollZoneSize, maxY);
		rightZone = new Rect(maxX - scrollZoneSize, 0, maxX, maxY);

		gestureDetector = new TouchGestureDetector(context, this);
		targetIsWorkspace = true;
	}

	/**
	 * Adds the delta to the current scale of an IconView or FolderViewContainer target and clamps
	 * the sum with BitmapUtils.clampScale. Other view types are left as they are.
	 */
	private void adjustIconScale(float x, float y, float scale) {
		if (targetView instanceof IconView) {
			float scaleUpdated = ((IconView) targetView).getIconScale() + scale;
			scaleUpdated = BitmapUtils.clampScale(scaleUpdated);
			((IconView) targetView).setIconScale(scaleUpdated);
		}

		if (targetView instanceof FolderViewContainer) {
			float scaleUpdated = ((FolderViewContainer) targetView).getScale()
					+ scale;
			scaleUpdated = BitmapUtils.clampScale(scaleUpdated);
			((FolderViewContainer) targetView).setScale(scaleUpdated);
		}
	}

	/**
	 * cx/cy place the drag view, while touchX/touchY (shadowing the fields) are the hit-test
	 * point. The method is synchronized and returns at once when no drag view exists.
	 */
	private synchronized void moveDragTo(int cx, int cy, int touchX, int touchY) {
		if (dragView == null) {
			return;
		}
		// Over the workspace with item type 1, 6 or 2, the point minus the grab offset is sent
		// with message 1129. Whatever the array holds after the send, with the offset added back,
		// replaces both the view point and the hit point. Leaving the workspace sends -1, -1
		// instead.
		if (findDropTarget(touchX, touchY) instanceof Workspace
				&& dragInfo instanceof ItemInfo) {
			if (((ItemInfo) dragInfo).itemType == 1
					|| ((ItemInfo) dragInfo).itemType == 6
					|| ((ItemInfo) dragInfo).itemType == 2) {
				int[] xy = new int[2];
				xy[0] = touchX - offsetX;
				xy[1] = touchY - offsetY;
				LauncherApplication.sendMessage(1, this, 1129, 0, new Object[] { xy });

				touchX = xy[0] + offsetX;
				touchY = xy[1] + offsetY;
				cy = touchY;
				cx = touchX;
			}
		} else if (this.dropTarget instanceof Workspace) {
			LauncherApplication.sendMessage(1, this, 1129, 0,
					new Object[] { new int[] { -1, -1 } });
		}
		// The drag view follows the raw point; targets and scroll zones update only once it is placed.
		if (dragView.updatePosition(cx, cy)) {
			// The scale is compared exactly. Only at 3.0f is the app drawer given the drag view's
			// top-left corner.
			if (dragView.getScale() == 3.0f) {
				appDrawer.setDragPosition(dragView.getLeft(), dragView.getTop());
			}
			int[] xy = new int[] { touchX, touchY };
			DropTarget dropTarget = findDropTarget(touchX, touchY);
			dropX = xy[0];
			dropY = xy[1];
			// While layer 8 is showing, the hit point and grab offset go out with message 1130.
			if (((LauncherScreen) launcherRef.get()).isLayerShowing(8)) {
				LauncherApplication.sendMessage(8, this, 1130, 0,
						new Object[] { Integer.valueOf(xy[0]), Integer.valueOf(xy[1]),
								Integer.valueOf(offsetX), Integer.valueOf(offsetY) });
			}
			if (dropTarget != null) {
				// send dragOver
				dropTarget.onDragOver(dragSource, xy[0], xy[1], offsetX, offsetY,
						dragView, dragInfo);
				// Every move first sends onDragOver to the target under the finger. While that
				// target stays the same, the first move sends onDragEnter and later moves send
				// onDragHover.
				if (this.dropTarget == dropTarget) {
					// send dragEnter
					if (!targetEntered) {
						// Entering a target refreshes targetIsWorkspace, which onTouchEvent uses
						// to decide whether gestures may resize the icon.
						targetIsWorkspace = (dropTarget instanceof Workspace);
						dropTarget.onDragEnter(dragSource, xy[0], xy[1], offsetX,
								offsetY, dragView, dragInfo);
						targetEntered = true;
					} else {
						// send dragMove
						dropTarget.onDragHover(dragSource, xy[0], xy[1],
								offsetX, offsetY, dragView, dragInfo);
					}
				} else {
					// A different target took over: the old one gets onDragExit and the new one
					// gets onDragEnter.
					targetIsWorkspace = dropTarget instanceof Workspace;
					// stop drag on current drop target
					if (this.dropTarget != null) {
						this.dropTarget.onDragExit(dragSource, xy[0], xy[1], offsetX,
								offsetY, dragView, dragInfo);
					}
					// start drag on new drop target
					dropTarget.onDragEnter(dragSource, xy[0], xy[1], offsetX, offsetY,
							dragView, dragInfo);
				}
			} else if (this.dropTarget != null) {
				// stop drag on current drop target
				this.dropTarget.onDragOver(dragSource, xy[0], xy[1], offsetX, offsetY,
						dragView, dragInfo);
				// The finger left every target: the old one gets a final onDragOver followed by
				// onDragExit.
				this.dropTarget.onDragExit(dragSource, xy[0], xy[1], offsetX, offsetY,
						dragView, dragInfo);
			}
			this.dropTarget = dropTarget;
			// A touch inside any exclude area skips all zone checks and falls through to the last
			// branch, which cancels a pending edge scroll or leaves drawer drag mode.
			boolean excludeA = false;
			if (excludeAreaA != null && excludeAreaA.contains(touchX, touchY)) {
				excludeA = true;
			}
			boolean excludeB = false;
			if (excludeAreaB != null && excludeAreaB.contains(touchX, touchY)) {
				excludeB = true;
			}
			boolean excludeC = false;
			if (excludeAreaC != null && excludeAreaC.contains(touchX, touchY)) {
				excludeC = true;
			}
			boolean checkScroll = !(excludeA || excludeB || excludeC);

			// check if we enter a scroll zone
			if (checkScroll && leftZone.contains(touchX, touchY)) {
				// Only the first move into a zone schedules a scroll check. Later moves inside the
				// same zone keep the already pending one. Direction 0 means left and 1 means
				// right.
				if (scrollState == SCROLL_NONE) {
					scrollState = SCROLL_WAITING_IN_ZONE;
					if (dragCallbacks != null) {
						dragCallbacks.setScrollDirection(0);
					}
					scrollCheck.setState(0);
					GLContentView
							.postDelayedStatic(scrollCheck, SCROLL_DELAY);
					if (dragCallbacks != null) {
						dragCallbacks.startScrollLeft();
					}
				}
			} else if (checkScroll && rightZone.contains(touchX, touchY)) {
				if (scrollState == SCROLL_NONE) {
					scrollState = SCROLL_WAITING_IN_ZONE;
					if (dragCallbacks != null) {
						dragCallbacks.setScrollDirection(1);
					}
					scrollCheck.setState(1);
					GLContentView
							.postDelayedStatic(scrollCheck, SCROLL_DELAY);
					if (dragCallbacks != null) {
						dragCallbacks.startScrollRight();
					}
				}
			} else if (checkScroll && appDrawerZone != null
					&& appDrawerZone.contains(touchX, touchY)) {
				// The drawer zone counts only when the scroll callback is the drawer grid.
				// Entering it cancels any pending edge scroll and puts the grid in drag mode.
				if ((scrollState == SCROLL_NONE || scrollState == SCROLL_WAITING_IN_ZONE)) {
					if (dragCallbacks instanceof Appdrawer2DGridView) {
						scrollState = SCROLL_DRAWER_GRID;
						((Appdrawer2DGridView) dragCallbacks)
								.enterDragMode();
						GLContentView.removeCallbacksStatic(scrollCheck);
						if (dragCallbacks != null) {
							dragCallbacks.onZoneExited();
						}
					}

				}

			} else {
				// Outside every zone, a waiting edge scroll is cancelled and drawer drag mode is
				// left, both returning to SCROLL_NONE.
				if (scrollState == SCROLL_WAITING_IN_ZONE) {
					scrollState = SCROLL_NONE;
					GLContentView.removeCallbacksStatic(scrollCheck);
					if (dragCallbacks != null) {
						dragCallbacks.onZoneExited();
					}
				} else if (scrollState == SCROLL_DRAWER_GRID) {
					scrollState = SCROLL_NONE;
					if (appDrawerZone != null
							&& dragCallbacks instanceof Appdrawer2DGridView) {
						((Appdrawer2DGridView) dragCallbacks)
								.exitDragMode();
					}
				}
			}
		}
	}

	/**
	 * Clears animating first, so a null result, a negative coordinate or a zero duration leaves it
	 * false and the caller finishes the drag at once. Drop type 2 gives a centre point, which is
	 * moved to the top-left by half the drag size; for example, a 100x80 view at centre (300, 400)
	 * goes to (250, 360). Type 3 slides the view with moveTo and restores it through
	 * DragRestoreCallback. Any other type runs the perspective animation.
	 */
	private void animateDropResult(DropAnimationInfo result) {
		animating = false;
		if (result != null) {
			float[] dropPoint = result.getPosition();
			convertFloatToTarget(dropPoint, hoverTarget);
			int duration = result.getDuration();
			int type = result.getInterpolatorType();
			if (dropPoint[0] > -1 && dropPoint[1] > -1 && duration > 0) {
				animating = true;

				// convert coordinates to dragView coordinate
				TopGlContainer.LayoutParams lp = dragView.getParams();
				float oldx = lp.x + dragWidth / 2;
				float oldy = lp.y + dragHeight / 2;
				float oldScale = dragView.getDepth();
				float newx = dropPoint[0];
				float newy = dropPoint[1];
				float newScale = dropPoint[2];
				if (result.getDropType() == 2) {
					newx -= dragWidth / 2;
					newy -= dragHeight / 2;
				}
				if (result.getDropType() == 3) {
					dragView.moveTo(lp.x, dropPoint[0], lp.y,
							dropPoint[1], duration);
					dragView.setOnMoveEndCallback(new DragRestoreCallback(this));
				} else {
					GLContentView gl = ((LauncherScreen) launcherRef.get())
							.getTopContainer().getGLRootView();
					float[] cp = new float[3];
					gl.getCameraWorldPosition(cp);
					// The ratio of camera distances gives the apparent scale change between
					// depths. With the camera at z = -800, an old depth of 0 and a new depth of
					// 100, scale = 800 / 900 ≈ 0.89.
					float cameraDist1 = -cp[2];
					cameraDist1 += oldScale;
					float cameraDist2 = -cp[2];
					cameraDist2 += newScale;
					float scale = cameraDist1 / cameraDist2;

					// The old centre is mapped through the reference position and the scale ratio,
					// and the current view's half size is taken off, to get the translation the
					// drop animation starts from.
					float[] pos = gl.getRefPosition();
					float deltaX = ((oldx + pos[0]) / scale) - pos[0]
							- getCurrentView().getWidth() / 2;
					float deltaY = (oldy - pos[1]) / scale;

					Animation dropAnim = createDropAnimation(-(deltaX - newx),
							newy - (pos[1] + deltaY - getCurrentView()
									.getHeight() / 2), duration, scale, type);

					dropAnim.setAnimationListener(new DropAnimationListener(
						this));
					dragView.startAnimation(dropAnim);
				}

			}
		}
	}
	

	/**
	 * Workspace and drawer-grid targets use drag space 1 and the dock uses space 2. Any other
	 * target, null included, leaves the point unchanged.
	 */
	private void convertFloatToTarget(float[] pos, DropTarget target) {
		if (target instanceof Workspace || target instanceof Appdrawer2DGridView) {
			DragCoordinateUtils.toDragSpace(pos, 1);
		} else if (target instanceof Dock) {
			DragCoordinateUtils.toDragSpace(pos, 2);
		}
	}

	private void convertIntToSource(int[] pos, DragSource source) {
		if (source instanceof Workspace || source instanceof Appdrawer2DGridView) {
			DragCoordinateUtils.toDragSpace(pos, 1);
		} else if (source instanceof Dock) {
			DragCoordinateUtils.toDragSpace(pos, 2);
		}
	}

	/**
	 * Inverse of the conversion above: turns a drag-space point into the target's own coordinates,
	 * using the same space numbers per target type.
	 */
	private void convertIntToTarget(int[] pos, DropTarget target) {
		if (target instanceof Workspace || target instanceof Appdrawer2DGridView) {
			DragCoordinateUtils.fromDragSpace(pos, 1);
		} else if (target instanceof Dock) {
			DragCoordinateUtils.fromDragSpace(pos, 2);
		}
	}

	/**
	 * Returns true only when a target was found and its drop was not deferred. dropAt does not use
	 * the value.
	 */
	private boolean dragAt(int x, int y) {
		boolean ret = false;
		int[] xy = new int[] { x, y };
		hoverTarget = findDropTarget(x, y);
		convertIntToTarget(xy, hoverTarget);
		dropX = xy[0];
		dropY = xy[1];
		// The last target entered gets onDragExit when a different target, or none, is under the
		// drop point.
		if (hoverTarget != dropTarget && dropTarget != null) {
			dropTarget.onDragExit(dragSource, xy[0], xy[1], offsetX, offsetY,
					dragView, dragInfo);
		}
		if (hoverTarget != null) {
			DropAnimationInfo result = new DropAnimationInfo();
			result.setBounds(dragView.getDropBounds());
			// onDrop is called only when canAccept agrees. A refused drop is still reported to the
			// source as failed and animated back with the same result object.
			boolean droppedInside = hoverTarget.canAccept(dragSource, xy[0],
					xy[1], offsetX, offsetY, dragView, dragInfo);
			// A suppressed drop is deferred. onDropCompleted is not sent and animating stays true, which
			// stops dropAt from finishing the drag; completeDrag must finish it later.
			if (droppedInside) {
				boolean accepted = hoverTarget.onDrop(dragSource, xy[0], xy[1],
						offsetX, offsetY, dragView, dragInfo, result);
				// drop does not need to be deferred and accepted
				if (!suppressed) {
					dragSource.onDropCompleted(hoverTarget, dragInfo, accepted,
							result);
					animateDropResult(result);
					ret = true;
				} else {
					animating = true;
					ret = false;
				}
			} else {
				dragSource.onDropCompleted(hoverTarget, dragInfo, false, result);
				animateDropResult(result);
				ret = true;
			}
			// The target that got the drop always ends with onDragExit, whether it accepted the
			// drop or not.
			hoverTarget.onDragExit(dragSource, xy[0], xy[1], offsetX, offsetY,
					dragView, dragInfo);
		} else if (!suppressed) {
			// With no target under the drop point, the source is told the drop failed and gets a
			// null target.
			DropAnimationInfo result = new DropAnimationInfo();
			result.setBounds(dragView.getDropBounds());
			dragSource.onDropCompleted(hoverTarget, dragInfo, false, result);
			animateDropResult(result);
		} else {
			animating = true;
		}
		hoverTarget = null;
		return ret;
	}
	
	/**
	 * The drag view is built from child placed with its top-left at x, y. Its centre is set
	 * against startX/startY to give the grab offset, so setStartPosition or ACTION_DOWN must have
	 * run first.
	 */
	private boolean beginDrag(LauncherScreen launcherView, GLView child,
			float scale, int x, int y, DragSource source, Object dragInfo,
			int action, Point offsetPoint, Rect dragBounds,
			float[] touchPosition, float dragAlpha) {
		boolean ret = false;
		// A drag view left over from an earlier drag is removed later, on the GL thread, and the
		// controller leaves drag mode before the new drag starts.
		if (dragView != null) {
			// discard the drag view left from a previous drag
			DragView tmpDragView = dragView;
			GLContentView.postStatic(new RemoveDragViewTask(this, tmpDragView));
			dragView = null;
			animating = false;
			endDragging();
		}

		// Both -1 means the finger was already lifted, so no drag starts.
		if (touchX == -1 && touchY == -1) {
			return false;
		}

		// hide soft keyboard
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);

		int clippedX;
		int clippedY;
		if (targetView != null) {
			// The centre uses the source view's size times its on-screen scale. With x = 100, a
			// width of 80 and scale 1.5, clippedX = 160; with startX = 170 the grab offset is 10.
			clippedX = x + (int) (targetView.getWidth() * scale / 2.0f);
			clippedY = (int) (targetView.getHeight() * scale / 2.0f) + y;
		} else {
			int halfWidth = child.getWidth() / 2;
			int halfHeight = child.getHeight() / 2;
			clippedX = x + halfWidth;
			clippedY = halfHeight + y;
		}
		offsetX = (int) (startX - clippedX);
		offsetY = (int) (startY - clippedY);

		Iterator<DragListener> it = dragListeners.iterator();
		while (it.hasNext()) {
			DragListener listener = it.next();
			if (listener != null) {
				listener.onDragStarted(source, dragInfo, action);
			}
		}

		// The initial target is the one under the view centre. targetEntered stays false, so the
		// first move sends onDragEnter.
		dropTarget = findDropTarget(clippedX, clippedY);
		targetEntered = false;
		beginDragging();

		this.dragSource = source;
		this.dragInfo = dragInfo;

		vibrator.vibrate(35);

		if (launcherView == null) {
			launcherView = (LauncherScreen) launcherRef.get();
		}

		if (launcherView != null) {
			DragView dv = new DragView(launcherView.getTopContainer(), context,
					child, offsetX, offsetY);
			dragView = dv;
			dv.setDragScale(dragAlpha);
			if (dragBounds != null) {
				dv.setDropBounds(new Rect(dragBounds));
			}
			dv.setActive(true);
			dv.startDrag(touchX, touchY, touchPosition, x, y);
			dragHeight = child.getHeight();
			dragWidth = child.getWidth();
			// Action 0 hides the source view while it is dragged.
			if (action == 0 && targetView != null) {
				if (targetView instanceof GLView) {
					targetView.setVisibility(GLView.INVISIBLE);
				} else {
					hintView = targetView;
					Message msg = messageHandler
							.obtainMessage(MSG_HIDE_DRAGINFO);
					messageHandler.sendMessageDelayed(msg, 100L);
				}
			}
			ret = true;
			// Tells the workspace the start point with message 1129, in the same way as moveDragTo
			// but without removing the offset.
			if (findDropTarget(clippedX, clippedY) instanceof Workspace
					&& this.dragInfo instanceof ItemInfo) {
				if (((ItemInfo) this.dragInfo).itemType == 1
						|| ((ItemInfo) this.dragInfo).itemType == 6
						|| ((ItemInfo) this.dragInfo).itemType == 2) {
					int[] xy = new int[] { clippedX, clippedY };
					LauncherApplication.sendMessage(1, this, 1129, 0, new Object[] { xy });
				}
			} else if (dropTarget instanceof Workspace) {
				LauncherApplication.sendMessage(1, this, 1129, 0,
						new Object[] { new int[] { -1, -1 } });
			}
		}
		return ret;
	}

	/**
	 * Returns the topmost available target whose on-screen hit rect contains the point, or null. A
	 * target with drag position 2 is tested with the point converted by the app drawer and is
	 * skipped when that conversion fails. The hit rect is shifted from the parent's frame to
	 * screen: rect (10,10,110,110) with left/top 10 and a location of (300,500) becomes
	 * (300,500,400,600).
	 */
	private DropTarget findDropTarget(int x, int y) {
		final ArrayList dropTargets = this.dropTargets;
		// search from the topmost target down
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = (DropTarget) dropTargets.get(i);
			if (isTargetAvailable(target)) {
				int hitX = x;
				int hitY = y;
				if (target.getDragPosition() == 2) {
					if (!appDrawer.convertPoint(target, x, y, tempPoint)) {
						continue;
					}
					hitX = (int) tempPoint.x;
					hitY = (int) tempPoint.y;
				}
				Rect r = new Rect();
				target.getHitRect(r);
				int[] xy = new int[2];
				if (target instanceof GLView) {
					GLView view = (GLView)target;
					((LauncherScreen) launcherRef.get()).getTopContainer()
							.getViewLocation(view, xy);
				} else {
					target.getLocationOnScreen(xy);
				}
				r.offset(xy[0] - target.getLeft(), xy[1] - target.getTop());
				if (r.contains(hitX, hitY)) {
					return target;
				}
			}
		}
		return null;
	}

	/**
	 * Clamps the point into the top container's visible rect and records how far it was moved.
	 * With the rect spanning x 0..1080, x = 1100 becomes 1079 with an offset of 21. Without a
	 * launcher, the previous localPos is kept.
	 */
	private int[] toLocalCoords(float x, float y) {
		LauncherScreen view = (LauncherScreen) launcherRef.get();
		if (view != null) {
			view.getTopContainer().getLocalVisibleRect(localVisibleRect);
			localPos[0] = (int) Math.max(localVisibleRect.left,
					Math.min(x, localVisibleRect.right - 1));
			localPos[1] = (int) Math.max(localVisibleRect.top,
					Math.min(y, localVisibleRect.bottom - 1));
		}
		localOffset[0] = x - localPos[0];
		localOffset[1] = y - localPos[1];
		return localPos;
	}

	/**
	 * A target counts only when it is visible and, while the launcher exists, the layer named by
	 * its drag position is showing.
	 */
	private boolean isTargetAvailable(DropTarget target) {
		boolean isVisibile = target.getVisibility() == GLView.VISIBLE;
		LauncherScreen launcherView = (LauncherScreen) launcherRef.get();
		if (isVisibile && launcherView != null) {
			return launcherView.isLayerShowing(target.getDragPosition());
		} else {
			return isVisibile;
		}
	}

	/**
	 * Clean up after completing the drag if a drag is active: restores the
	 * source view, notifies the drag listeners and releases the drag view.
	 * <p>
	 * Should not be called form external classes.
	 */
	public final void finishDrag() {
		// Returns early when no drag is active, so a second call does nothing.
		if (!isDragging()) {
			return;
		}
		// drag no longer active
		endDragging();
		// restore the icon if it was swapped for place holder icon
		restoreIcon();
		// no drag scroll
		if (dragCallbacks != null && scrollCheck != null) {
			removeScrollCallbacks();
		}
		// make source visible
		if (targetView != null && restoreVisibility) {
			targetView.setVisibility(GLView.VISIBLE);
		}
		// notify drag listeners we finished dragging
		Iterator<DragListener> it = dragListeners.iterator();
		while (it.hasNext()) {
			DragListener listener = it.next();
			if (listener != null) {
				listener.onDragEnd();
			}
		}
		// release everything
		cleanupDragView();
		// Clears per-drag state and sets the flags back to their defaults for the next drag.
		targetView = null;
		animating = false;
		targetIsWorkspace = false;
		restoreVisibility = true;
		keepDragView = false;
	}

	private void cleanupDragView() {
		// A drag view the drop target keeps for its own animation is left to that target.
		if (dragView != null && !keepDragView) {
			// Without a source view, the drag view is released at once. Otherwise the release is
			// posted through the source view as a DropCleanupTask.
			if (targetView == null) {
				dragView.cleanup();
				dragView.dismiss();
				dragView = null;
			} else {
				targetView.post(new DropCleanupTask(this));
			}
		}
	}

	private void updateDisplayMetrics() {
		WindowManager wm = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		// Fills displayMetrics in place with the default display's size, which
		// onInterceptTouchEvent uses as the clamp bounds.
		wm.getDefaultDisplay().getMetrics(displayMetrics);
	}

	private void beginDragging() {
		dragging = true;
		LauncherScreen launcherView = (LauncherScreen) launcherRef.get();
		if (launcherView != null) {
			// Launcher input stays off for the whole drag; endDragging turns it back on.
			launcherView.setInputEnabled(false);
		}
	}

	private void endDragging() {
		dragging = false;
		LauncherScreen launcherView = (LauncherScreen) launcherRef.get();
		if (launcherView != null) {
			launcherView.setInputEnabled(true);
		}
	}

	/**
	 * Hides only the icon image of an IconView source. A different view swapped earlier gets its
	 * icon back and is cleaned up, so at most one view stays swapped.
	 */
	private void swapIconForDrag() {
		if (targetView instanceof IconView) {
			((IconView) targetView).setIconVisible(false);
			iconSwapped = true;

			if (previousView != null && previousView != targetView) {
				((IconView) previousView).setIconVisible(true);
				previousView.cleanup();
			}
			previousView = targetView;
		}
	}

	private void restoreIcon() {
		if (iconSwapped) {
			if (targetView instanceof IconView) {
				((IconView) targetView).setIconVisible(true);
			}
			iconSwapped = false;
			if (previousView != null) {
				// The earlier view is shown and cleaned up only when it has left its parent. A
				// view still in the layout is simply forgotten.
				GLViewParent parent = previousView.getGLParent();
				if (parent == null
						|| ((GLViewGroup) parent).indexOfChild(previousView) < 0) {
					((IconView) previousView).setIconVisible(true);
					previousView.cleanup();
				}
				previousView = null;
			}
		}
	}

	public GLView getCurrentView() {
		// The source view while one is set, otherwise the floating drag view.
		return targetView != null ? targetView : dragView;
	}

	/**
	 * Overrides the ACTION_DOWN position. beginDrag computes the grab offset from it, so it must
	 * be set before a drag starts.
	 */
	public void setStartPosition(float x, float y) {
		startX = x;
		startY = y;
	}

	/**
	 * Announce a touch up at the specified coordinates.
	 */
	public void dropAt(int x, int y, boolean fromTouchEvent) {
		// A pending edge scroll is always cancelled, even when no drag is active.
		GLContentView.removeCallbacksStatic(scrollCheck);
		if (isDragging() && !animating) {
			DropTarget dropTarget = findDropTarget(x, y);
			// Only drops that come from a touch at the release point go through the workspace
			// adjustment with message 1129. Drops at dropX/dropY were already adjusted during the
			// last move.
			if (fromTouchEvent && dropTarget instanceof Workspace
					&& dragInfo instanceof ItemInfo
					&& (((ItemInfo) dragInfo).itemType == 1
							|| ((ItemInfo) dragInfo).itemType == 6
							|| ((ItemInfo) dragInfo).itemType == 2)) {
				int[] xy = new int[] { x - offsetX, y - offsetY };
				LauncherApplication.sendMessage(1, this, 1129, 0, new Object[] { xy });
				x = xy[0] + offsetX;
				y = xy[1] + offsetY;
			}
			if (dropTarget instanceof Appdrawer2DGridView
					&& appDrawerZone != null) {
				((Appdrawer2DGridView) dropTarget).exitDragMode();
			}
			if (dragView != null) {
				dragAt(x, y);
			}
		}
		// A drop animation or a deferred drop leaves animating true; the animation listener or
		// completeDrag then finishes the drag.
		if (!animating) {
			finishDrag();
		}
		// Cleared so a later cancelDrag without new moves drops at -1, -1, and the first pointer
		// is followed again.
		dropX = -1;
		dropY = -1;
		pointerId = 0;
	}

	public void setAppDrawerZone(Rect zone) {
		appDrawerZone = zone;
	}

	public void setExcludeArea(RectF excludeArea) {
		excludeAreaA = excludeArea;
	}

	public void startDragAnimation(Animation dirtyAnim) {
		// The animation starts only when the drag view is visible and still attached.
		if (dragView != null && dragView.isVisible() && dragView.getGLParent() != null) {
			dragView.startAnimation(dirtyAnim);
		}
	}

	/**
	 * Ends the drag only when item is the view being dragged. Unlike finishDrag it does not check
	 * isDragging, does not make the source visible again, and does not reset restoreVisibility or
	 * keepDragView.
	 */
	public void cancelDragFor(GLView item) {
		if (item == getCurrentView()) {
			endDragging();
			restoreIcon();
			// no drag scroll
			if (dragCallbacks != null && scrollCheck != null) {
				removeScrollCallbacks();
			}
			// notify drag listeners we finished dragging
			Iterator<DragListener> it = dragListeners.iterator();
			while (it.hasNext()) {
				DragListener listener = it.next();
				if (listener != null) {
					listener.onDragEnd();
				}
			}
			cleanupDragView();
			targetView = null;
			animating = false;
			targetIsWorkspace = false;
		}
	}

	private static final int SCROLL_DELAY = 600;

	private static final int SCROLL_DRAWER_GRID = 2;

	private Rect appDrawerZone;

	private RectF excludeAreaA;

	private RectF excludeAreaB;

	private RectF excludeAreaC;

	/**
	 * Needed by findDropTarget for targets with drag position 2 and by moveDragTo when the drag
	 * view is at scale 3.0f.
	 */
	public void setAppDrawer(Appdrawer2D appDrawer) {
		this.appDrawer = appDrawer;
	}

	private Appdrawer2D appDrawer;

	private PointF tempPoint = new PointF();

	public void addDragListener(DragListener listener) {
		if (!dragListeners.contains(listener)) {
			dragListeners.add(listener);
		}
	}

	/**
	 * With non-empty bounds, the left zone becomes the callback's rect object itself. The right
	 * zone copies its size: for a vertical callback it is the same span ending at the scroll
	 * bottom, otherwise it sits at the right screen edge. For example, rect (0,200,60,1600) on a
	 * 1080-wide screen gives right (1020,200,1080,1600). Empty bounds restore the default strips,
	 * and a null callback leaves the zones as they are.
	 */
	public void setScrollCallback(DragCallbacks callback) {
		dragCallbacks = callback;
		if (callback != null) {
			if (leftZone == null) {
				leftZone = new Rect();
			}
			if (rightZone == null) {
				rightZone = new Rect();
			}
			Rect rect = callback.getBounds();
			if (rect != null && rect.width() > 0 && rect.height() > 0) {
				leftZone = rect;
				if (callback.isVertical()) {
					int scrollBottom = callback.getScrollBottom();
					rightZone
							.set(rect.left, scrollBottom - rect.height(),
									rect.right, scrollBottom);
				} else {
					int maxX = LauncherApplication.getScreenWidth();
					rightZone.set(maxX - rect.width(), rect.top, maxX,
							rect.bottom);
				}
			} else {
				int maxY = LauncherApplication.getScreenHeight();
				int maxX = LauncherApplication.getScreenWidth();
				leftZone.set(0, 0, scrollZoneSize, maxY);
				rightZone.set(maxX - scrollZoneSize, 0, maxX, maxY);
			}
		}
	}

	/**
	 * Lets a later completeDrag convert the drop point for this target in animateDropResult.
	 */
	public void setHoverTarget(DropTarget target) {
		hoverTarget = target;
	}

	/**
	 * The target that took the drop, when it accepts the drop on behalf of another one.
	 */
	public void setDropTarget(DropTarget target) {
		dropTarget = target;
	}

	/**
	 * Set by a drop target that animates the drag view itself: the drag is then finished only
	 * through completeDrag, not when the drop returns.
	 */
	public void setDropAnimating(boolean animating) {
		this.animating = animating;
	}

	/**
	 * Keeps the drag view after this drag ends, for a drop target that animates it further.
	 */
	public void setKeepDragView(boolean keep) {
		keepDragView = keep;
	}

	/**
	 * Stores type as the target's drag position, which picks its layer and its hit-test path.
	 * There is no duplicate check, and later additions win when targets overlap.
	 */
	public void addDropTarget(DropTarget target, int type) {
		target.setDragPosition(type);
		dropTargets.add(target);
	}

	/**
	 * Finishes a drop that was deferred through setSuppressed. The source gets wasSuccess, while
	 * success decides whether the result is animated. Without an animation, or on failure, the
	 * drag finishes at once. dragSource must still be set.
	 */
	public void completeDrag(DropTarget drop, boolean success,
			boolean wasSuccess) {
		suppressed = false;
		DropAnimationInfo result = new DropAnimationInfo();
		if (dragView != null) {
			result.setBounds(dragView.getDropBounds());
		}
		dragSource.onDropCompleted(drop, dragInfo, wasSuccess, result);
		if (success) {
			animateDropResult(result);
			if (!animating) {
				finishDrag();
			}
		} else {
			animating = false;
			finishDrag();
		}
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	/**
	 * Clamps every event to the display and records it as the touch point. ACTION_DOWN also sets
	 * the start point and clears the last target. Returns true while dragging, so the parent
	 * passes the rest of the gesture to onTouchEvent.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			updateDisplayMetrics();
		}
		int x = clamp((int) event.getX(), 0, displayMetrics.widthPixels);
		int y = clamp((int) event.getY(), 0, displayMetrics.heightPixels);

		touchX = x;
		touchY = y;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startX = x;
			startY = y;
			dropTarget = null;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dropAt(x, y, true);
			moved = false;
			touchX = -1;
			touchY = -1;
			break;
		}
		return isDragging();
	}

	/**
	 * width and height become beginDrag's x and y, the top-left of the drag view. Action 1 hides
	 * the source icon first.
	 */
	public boolean startDragFromView(GLView childView, int width, int height,
			DragSource source, Object dragInfo, int action, float[] position,
			float scale) {
		targetView = childView;
		if (action == 1) {
			swapIconForDrag();
		}
		LauncherScreen launcherView = (LauncherScreen) launcherRef.get();
		if (launcherView != null) {
			if (source instanceof DropTarget) {
				dropTarget = (DropTarget) source;
			}
			return beginDrag(launcherView, childView, 1.0f, width, height,
					source, dragInfo, action, null, null, position, scale);
		}
		return false;
	}

	/**
	 * Passes 0.0f as the drag scale handed to the DragView.
	 */
	public boolean startDragSimple(GLView childView, DragSource source,
			Object dragInfo, int action, float[] position) {
		return startDragWithRect(childView, source, dragInfo, action, null,
				position, 0.0f);
	}

	public boolean startDragScaled(GLView childView, DragSource source,
			Object dragInfo, int action, float[] position, float scale) {
		return startDragWithRect(childView, source, dragInfo, action, null,
				position, scale);
	}

	public boolean startDragAtPosition(GLView childView, DragSource source,
			Object dragInfo, int action, float[] position, float scale, int x,
			int y) {
		return startDragAtOffset(childView, source, dragInfo, action, null,
				position, scale, x, y);
	}

	/**
	 * The top-left is the view's location in the top container, converted into the source's drag
	 * space. The scale returned with that location becomes the view scale used for the centre.
	 */
	private boolean startDragWithRect(GLView childView, DragSource source,
			Object dragInfo, int action, Rect rect, float[] position,
			float scale) {
		targetView = childView;
		LauncherScreen launcherView = (LauncherScreen) launcherRef.get();
		if (launcherView != null) {
			int[] xy = new int[2];
			float dragScale = launcherView.getTopContainer().getViewLocation(childView,
					xy);
			convertIntToSource(xy, source);
			return beginDrag(launcherView, childView, dragScale, xy[0], xy[1],
					source, dragInfo, action, null, rect, position, scale);
		}
		return false;
	}

	/**
	 * The caller's x, y set the top-left, while the location call provides the view scale.
	 */
	private boolean startDragAtOffset(GLView childView, DragSource source,
			Object dragInfo, int action, Rect rect, float[] position,
			float scale, int x, int y) {
		targetView = childView;
		LauncherScreen launcherView = (LauncherScreen) launcherRef.get();
		if (launcherView != null) {
			int[] xy = new int[2];
			float dragScale = launcherView.getTopContainer().getViewLocation(childView,
					xy);
			convertIntToSource(xy, source);
			return beginDrag(launcherView, childView, dragScale, x, y, source,
					dragInfo, action, null, rect, position, scale);
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (isDragging()) {
			// events consumed by the gesture detector are not handled here
			if (targetIsWorkspace && targetView instanceof IconView
					&& gestureDetector.onTouchEvent(ev)) {
				return false;
			}
			if (targetIsWorkspace && targetView instanceof FolderViewContainer
					&& gestureDetector.onTouchEvent(ev)) {
				return false;
			}
			int action = ev.getAction();

			final int pointerIndex = ev.findPointerIndex(pointerId);
			// If the followed pointer is not in this event, the first pointer is used.
			int index = pointerIndex == -1 ? 0 : pointerIndex;
			float eX = ev.getX(index);
			float eY = ev.getY(index);
			int[] xy = toLocalCoords(eX, eY);
			int cx = xy[0];
			int cy = xy[1];
			touchX = cx;
			touchY = cy;

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				startX = cx;
				startY = cy;
				scrollState = SCROLL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!animating) {
					moved = true;
					// The drag view follows the raw event point, while hit-testing uses the point
					// clamped to the visible rect.
					moveDragTo((int) ev.getX(index), (int) ev.getY(index), cx,
							cy);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// After movement, the drop goes to the last hit point already adjusted by
				// moveDragTo; a tap without movement drops at the release point.
				if (moved) {
					dropAt(dropX, dropY, false);
				} else {
					dropAt(cx, cy, true);
				}
				moved = false;
				touchX = -1;
				touchY = -1;
				break;
			// getAction() is compared whole: when the first pointer lifts, tracking moves to id 1,
			// and when the second lifts, it goes back to id 0.
			case MotionEvent.ACTION_POINTER_UP:
				pointerId = 1;
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				pointerId = 0;
				break;
			}
			ret = true;
		}
		return ret;
	}

	public void removeDropTarget(DropTarget target) {
		dropTargets.remove(target);
	}

	public void setIgnoreNextDrop(boolean ignore) {
		ignoreNextDrop = ignore;
	}

	@Override
	public boolean onDragBegin(DragSession session) {
		return false;
	}

	@Override
	public boolean onDragAdjust(DragSession session, float terminateX,
			float terminateY, float translationX, float translationY,
			float scaleX, float scaleY, float scale) {
		// scaleY is the value added to the icon scale.
		adjustIconScale(translationY, scaleX, scaleY);
		return false;
	}

	@Override
	public boolean onDragMove(DragSession session, float moveX, float moveY) {
		return false;
	}

	@Override
	public boolean onDragUpdate(DragSession session, float translationX,
			float translationY, int rotate) {
		// Adds a delta of zero, so the current scale is only clamped again.
		adjustIconScale(translationX, translationY, 0.0f);
		return false;
	}

	public float[] getLocalOffset() {
		return localOffset;
	}

	public void skipRestoreVisibility() {
		restoreVisibility = false;
	}

	@Override
	public void cleanup() {
		if (dropTargets != null) {
			dropTargets.clear();
			dropTargets = null;
		}
		launcherRef = null;
		targetView = null;
		dragSource = null;
		dragInfo = null;
		dragView = null;
		displayMetrics = null;
		context = null;
		dragListeners = null;
		windowToken = null;
		anchorView = null;
		dragCallbacks = null;
		dropTarget = null;
		inputMethodManager = null;
	}

	public void cancelDrag() {
		// Drops at the last hit point as a non-touch drop, then clears the touch state in the same
		// way as a release.
		dropAt(dropX, dropY, false);
		moved = false;
		touchX = -1;
		touchY = -1;
	}

	public void removeScrollCallbacks() {
		// Only removes the pending scroll check; scrollState stays as it is.
		GLContentView.removeCallbacksStatic(scrollCheck);
	}

	/**
	 * An edge scroll repeats only while the drag goes on and the touch still waits in a zone.
	 */
	boolean canScroll() {
		return dragging && scrollState == SCROLL_WAITING_IN_ZONE;
	}

	public DragCallbacks getScrollCallback() {
		return dragCallbacks;
	}

	public DragSource getDragSource() {
		return dragSource;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public DragView getDragView() {
		return dragView;
	}

	public float getStartX() {
		return startX;
	}

	public float getStartY() {
		return startY;
	}

	public boolean isDragging() {
		return dragging;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}
}
