// Stand-in for the com.go.gl engine: a velocity tracker of touch movements (Android's VelocityTracker underneath).
package com.go.gl.scroller;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class FastVelocityTracker {
	private final VelocityTracker mTracker = VelocityTracker.obtain();

	public void addMovement(MotionEvent event) {
		mTracker.addMovement(event);
	}

	public void clear() {
		mTracker.clear();
	}

	public void computeCurrentVelocity(int units) {
		mTracker.computeCurrentVelocity(units);
	}

	public void computeCurrentVelocity(int units, int maxVelocity) {
		mTracker.computeCurrentVelocity(units, maxVelocity);
	}

	public float getXVelocity() {
		return mTracker.getXVelocity();
	}

	public float getYVelocity() {
		return mTracker.getYVelocity();
	}

	public void recycle() {
		mTracker.recycle();
	}
}
