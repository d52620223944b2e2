/*
 * Holds a paged gallery's scroll position and runs timed scrolls toward a target. startScroll sets
 * state 1 and asks for a redraw. Each later updateAnimation computes progress from elapsed time,
 * moves the position through animateStep and asks for another redraw until the duration has
 * passed. Every move goes through scrollTo, which stores the position, tells the listener and
 * redraws, so subclasses override it to clamp or wrap. Subclasses supply redraw, touch handling
 * and page drawing.
 */
package com.elrilia.gl.paging;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The scroll state of a gallery of pages: the position, a timed scroll toward a position (stepped
 * as the pages are drawn), dragging, and the touch constants.
 */
public abstract class GalleryBase {
	/** Interpolators of a settling scroll and of the snap back from beyond the ends. */
	public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator(1.5f);
	public static final Interpolator SNAP_INTERPOLATOR = new DecelerateInterpolator(2.5f);

	/** 0: at rest, 1: scrolling to a position, 2: dragged, 3: a scroll interrupted by a touch. */
	protected int state;
	/** 0: horizontal, else vertical. */
	protected int orientation;
	protected int scrollPosition;
	protected int touchSlop;
	protected int activeTouchSlop;
	protected int minFlingVelocity;
	protected int maxFlingVelocity;
	protected Listener listener;

	protected int animStart;
	protected int animEnd;
	protected int animDelta;
	private long animStartTime;
	private int animDuration;
	private float animProgress;

	/** Told as the gallery scrolls. */
	public interface Listener {
		void onScrollChanged(GalleryBase gallery, int position);
	}

	/**
	 * With no context the platform's unscaled defaults are used, so the slop and fling limits are
	 * not adjusted for screen density.
	 */
	public GalleryBase(Context context) {
		if (context != null) {
			ViewConfiguration config = ViewConfiguration.get(context);
			touchSlop = config.getScaledTouchSlop();
			minFlingVelocity = config.getScaledMinimumFlingVelocity();
			maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		} else {
			touchSlop = ViewConfiguration.getTouchSlop();
			minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
			maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
		}
		activeTouchSlop = touchSlop;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getScrollPosition() {
		return scrollPosition;
	}

	/** Moves to the position; a subclass moves its view with it. */
	protected void scrollTo(int position) {
		scrollPosition = position;
		if (listener != null) {
			listener.onScrollChanged(this, position);
		}
		redraw();
	}

	public void scrollBy(int delta) {
		scrollTo(scrollPosition + delta);
	}

	/** Starts scrolling from start by delta in duration milliseconds. */
	protected void startScroll(int start, int delta, int duration) {
		animStart = start;
		animDelta = delta;
		// The end is kept apart so the final step lands exactly on the target despite rounding.
		animEnd = start + delta;
		// At least 1 ms, so the progress division never divides by zero; a duration of 0 or less
		// ends on the first step.
		animDuration = Math.max(1, duration);
		animStartTime = SystemClock.uptimeMillis();
		animProgress = 0;
		state = 1;
		redraw();
	}

	/** How far (0 to 1) the running scroll is; 0 at rest. */
	public float getAnimationProgress() {
		return state == 1 ? animProgress : 0;
	}

	protected boolean isTimeElapsed() {
		return SystemClock.uptimeMillis() - animStartTime >= animDuration;
	}

	public boolean isFinished() {
		return state != 1;
	}

	/** Steps the running scroll to now. */
	protected void updateAnimation() {
		if (state != 1) {
			return;
		}
		// Progress is elapsed time over duration, capped at 1, e.g. 150 ms into a 300 ms scroll
		// gives 0.5.
		animProgress = Math.min(1f, (SystemClock.uptimeMillis() - animStartTime) / (float) animDuration);
		// The state drops to rest before animateStep, so the final scrollTo and its listener see
		// the gallery at rest, and no further redraw is asked for.
		if (isTimeElapsed()) {
			state = 0;
		}
		animateStep(animProgress);
		if (state == 1) {
			redraw();
		}
	}

	/** Puts the scroll where it is at the given time (0 to 1) of the running scroll. */
	protected void animateStep(float time) {
		// Full time uses the exact end; earlier steps round, e.g. start 100, delta 250, time 0.5
		// gives 100 + 125 = 225.
		scrollTo(time >= 1 ? animEnd : animStart + Math.round(animDelta * time));
	}

	/** Ends the running scroll at its end. */
	public void finishAnimation() {
		// Only the state and progress change; scrollTo is not called, so the position stays where
		// the last step put it.
		if (state == 1) {
			state = 0;
			animProgress = 1;
		}
	}

	/** A drag begins. */
	protected void startDragging() {
		// Dragging stops any running scroll, since updateAnimation acts only in state 1.
		state = 2;
	}

	protected abstract void redraw();

	public abstract boolean handleTouch(MotionEvent event, int action);

	public abstract boolean drawPages(Canvas canvas);
}
