/*
 * Callbacks that a MultiTouchDetector fires, each returning whether it handled the event.
 * onGestureEnd comes on every final lift or cancel, after any onFling.
 */
package com.elrilia.nextlauncher.gesture;

/**
 * Told by a MultiTouchDetector about scrolls, flings and two-finger moves.
 */
public interface GestureListener {

	boolean onScroll(MultiTouchDetector detector, float distanceX, float distanceY);

	boolean onFling(MultiTouchDetector detector, float velocityX, float velocityY, int pointerCount);

	boolean onMultiTouchMove(MultiTouchDetector detector, float x1, float y1, float x2, float y2,
			float dx, float dy, float distance);

	boolean onGestureEnd(MultiTouchDetector detector);
}
