/*
 * Feeds every event to a VelocityTracker and keeps the down point, the last point and the most
 * pointers seen. Moves with two or more pointers go to onMultiTouchMove, and single-finger moves
 * go to onScroll once the slop is passed. On the final lift, onFling is called if the gesture was
 * fast enough, then onGestureEnd. The tracker is obtained lazily and recycled at the end of each
 * gesture.
 */
package com.elrilia.nextlauncher.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touch events into scrolls (one finger, past the touch slop), two-finger moves and a fling
 * when the fingers leave fast enough.
 */
public class MultiTouchDetector {
	final GestureListener listener;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	private boolean scrolling;
	private int maxPointerCount;

	public MultiTouchDetector(Context context, GestureListener listener) {
		this.listener = listener;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		boolean handled = false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			scrolling = false;
			maxPointerCount = 1;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only a rise is recorded, so the fling reports the most fingers the gesture ever had,
			// even if some lifted earlier.
			maxPointerCount = Math.max(maxPointerCount, event.getPointerCount());
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			if (event.getPointerCount() >= 2) {
				float x2 = event.getX(1);
				float y2 = event.getY(1);
				float dx = x2 - x;
				float dy = y2 - y;
				// The distance between the first two pointers; e.g. dx 30 and dy 40 give 50.
				handled = listener.onMultiTouchMove(this, x, y, x2, y2, dx, dy,
						(float) Math.sqrt(dx * dx + dy * dy));
			} else {
				// Once the slop is passed on either axis, scrolling stays on until the gesture
				// ends. The distance is last minus current, so a finger moving from 100 to 110
				// reports distanceX -10.
				if (!scrolling && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
					scrolling = true;
				}
				if (scrolling) {
					handled = listener.onScroll(this, lastX - x, lastY - y);
				}
			}
			// Updated on every move, including before the slop is passed, so the first scroll
			// reports only the step since the previous event.
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Units of 1000 give pixels per second, which are compared with the system's minimum
			// fling velocity on each axis.
			velocityTracker.computeCurrentVelocity(1000);
			float vx = velocityTracker.getXVelocity();
			float vy = velocityTracker.getYVelocity();
			if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
				handled = listener.onFling(this, vx, vy, maxPointerCount);
			}
			// The OR keeps a handled fling reported as handled, whatever onGestureEnd returns.
			handled |= listener.onGestureEnd(this);
			release();
			break;
		case MotionEvent.ACTION_CANCEL:
			handled = listener.onGestureEnd(this);
			release();
			break;
		default:
			break;
		}
		return handled;
	}

	private void release() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		scrolling = false;
	}
}
