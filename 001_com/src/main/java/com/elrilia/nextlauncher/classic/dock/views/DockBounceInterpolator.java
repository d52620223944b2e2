/*
 * Maps input t to 4t(1-t): 0 at t=0, a peak of 1 at t=0.5 (4*0.5*0.5), and 0 again at t=1.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import android.view.animation.Interpolator;

/**
 * A hop: the part moves out, fastest at the start, and falls back to its place at the end.
 */
class DockBounceInterpolator implements Interpolator {
	final DockIconLayout layout;

	DockBounceInterpolator(DockIconLayout layout) {
		this.layout = layout;
	}

	@Override
	public float getInterpolation(float input) {
		return 4 * input * (1 - input);
	}
}
