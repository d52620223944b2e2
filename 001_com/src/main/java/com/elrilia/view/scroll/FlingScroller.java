/*
 * Turns touch drags and flings along one axis into a clamped scroll position. onTouchEvent drags
 * from where the touch went down and starts a Scroller fling on release. Each drawn frame then
 * moves the fling on through onDraw. Every change passes through setPosition, which clamps the
 * value, scrolls a GLView listener and reports the offset.
 */
package com.elrilia.view.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import com.go.gl.view.GLView;

/**
 * Scrolls content freely along one axis with the touch, flinging on release, within the bounds of
 * the content. The listener (a GLView) is scrolled to the position and told of it.
 */
public class FlingScroller {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private final ScrollerListener listener;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private int orientation = VERTICAL;
	private int viewWidth;
	private int viewHeight;
	private int min;
	private int max;
	private float position;
	/**
	 * The touch coordinate and the scroll position at the last ACTION_DOWN; a move is measured
	 * from these.
	 */
	private float downPos;
	private float downPosition;

	public FlingScroller(Context context, ScrollerListener listener) {
		this.listener = listener;
		scroller = new Scroller(context);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/** The view's size and the range the content end can scroll through. */
	public void setBounds(int viewWidth, int viewHeight, int min, int max) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.min = min;
		this.max = max;
		// Reapplied so the stored position is clamped into the new range.
		setPosition(position);
	}

	private int maxPosition() {
		int size = orientation == VERTICAL ? viewHeight : viewWidth;
		// The content end may reach the view's far edge and no further: min 0, max 1000 and height
		// 400 allow 0 to 600.
		return Math.max(min, max - size);
	}

	public float getPosition() {
		return position;
	}

	public void setPosition(float position) {
		this.position = Math.max(min, Math.min(maxPosition(), position));
		// The position is kept as a float between moves, but the view is scrolled by whole pixels.
		int p = (int) this.position;
		int x = orientation == VERTICAL ? 0 : p;
		int y = orientation == VERTICAL ? p : 0;
		if (listener instanceof GLView) {
			((GLView) listener).scrollTo(x, y);
		}
		listener.onScrollPosition(x, y);
	}

	public boolean onTouchEvent(MotionEvent event, int action) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		final float pos = orientation == VERTICAL ? event.getY() : event.getX();
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				// A touch stops a running fling and takes over from the current position.
				scroller.forceFinished(true);
				downPos = pos;
				downPosition = position;
				break;
			case MotionEvent.ACTION_MOVE :
				// Dragging up scrolls forward: a touch down at 500 that is now at 450 adds 50 to
				// the down position.
				setPosition(downPosition + (downPos - pos));
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = orientation == VERTICAL ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				// A cancel drops the tracker but starts no fling.
				if (action == MotionEvent.ACTION_UP) {
					int p = (int) position;
					if (orientation == VERTICAL) {
						// Velocity is negated because a finger moving up gives a negative velocity
						// but must scroll to a larger position. The fling stays within min and
						// maxPosition.
						scroller.fling(0, p, 0, (int) -velocity, 0, 0, min, maxPosition());
					} else {
						scroller.fling(p, 0, (int) -velocity, 0, min, maxPosition(), 0, 0);
					}
					if (listener instanceof GLView) {
						((GLView) listener).invalidate();
					}
				}
				break;
		}
		return true;
	}

	/** Advances a fling to now; true while it goes on. */
	public boolean computeScrollOffset() {
		if (scroller.computeScrollOffset()) {
			setPosition(orientation == VERTICAL ? scroller.getCurrY() : scroller.getCurrX());
			if (listener instanceof GLView) {
				((GLView) listener).invalidate();
			}
			return true;
		}
		return false;
	}

	/** Called as a frame is drawn. */
	public void onDraw() {
		computeScrollOffset();
	}

	public boolean isFinished() {
		return scroller.isFinished();
	}
}
