/*
 * Keeps one DragSession and turns each event into calls on the listener: a begin on the first
 * finger down, and on every move the step since the last event. That step is followed either by a
 * scale adjustment or by a plain translation from the start.
 */
package com.elrilia.nextlauncher.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows a drag and tells the listener: the start, each move, the translation from the start, and
 * with a second finger the scale of the distance between the fingers.
 */
public class TouchGestureDetector {
	final Context context;
	final DragEventListener listener;
	private final DragSession session = new DragSession();

	public TouchGestureDetector(Context context, DragEventListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			session.start(event.getX(), event.getY());
			handled = listener.onDragBegin(session);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				session.multiTouch = true;
				// The span when the second finger arrives is the base that every later scale
				// divides by.
				session.startSpan = span(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			handled = listener.onDragMove(session, x - session.lastX, y - session.lastY);
			float translationX = x - session.startX;
			float translationY = y - session.startY;
			// A zero start span would divide by zero, so in that case the move falls back to the
			// plain update.
			if (session.multiTouch && event.getPointerCount() >= 2 && session.startSpan > 0) {
				// E.g. fingers 100 apart at the start and 150 apart now give scale 1.5 on both
				// axes.
				float scale = span(event) / session.startSpan;
				handled |= listener.onDragAdjust(session, x, y, translationX, translationY, scale,
						scale, scale);
			} else {
				handled |= listener.onDragUpdate(session, translationX, translationY, 0);
			}
			session.lastX = x;
			session.lastY = y;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Dropping back to one finger ends scaling until another second finger comes down.
			session.multiTouch = false;
			// When the first finger lifts, the second becomes the one getX reads. Shifting the
			// start by the jump keeps the translation continuous instead of leaping.
			if (event.getActionIndex() == 0) {
				float nextX = event.getX(1);
				float nextY = event.getY(1);
				session.startX += nextX - session.lastX;
				session.startY += nextY - session.lastY;
				session.lastX = nextX;
				session.lastY = nextY;
			}
			break;
		default:
			break;
		}
		return handled;
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(1) - event.getX(0);
		float dy = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
