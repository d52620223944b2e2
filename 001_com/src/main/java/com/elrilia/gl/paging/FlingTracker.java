/*
 * Wraps a single Android VelocityTracker, obtained when this tracker is built, passing it touch
 * events and reading back the velocities it computes.
 */
package com.elrilia.gl.paging;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * The velocity of the touch moving the pages.
 */
public class FlingTracker {
	private final VelocityTracker tracker = VelocityTracker.obtain();

	public void addMovement(MotionEvent event) {
		tracker.addMovement(event);
	}

	/**
	 * Call after adding movements and before the getters; units 1000 gives pixels per second,
	 * capped at maxVelocity.
	 */
	public void computeCurrentVelocity(int units, float maxVelocity) {
		tracker.computeCurrentVelocity(units, maxVelocity);
	}

	public float getXVelocity() {
		return tracker.getXVelocity();
	}

	public float getYVelocity() {
		return tracker.getYVelocity();
	}

	public void clear() {
		tracker.clear();
	}
}
