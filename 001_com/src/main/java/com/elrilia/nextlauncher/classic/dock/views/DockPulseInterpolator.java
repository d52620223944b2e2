/*
 * Maps input t to sin(pi * t), e.g. t = 0.5 gives sin(pi / 2) = 1 and t = 1/6 gives 0.5.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import android.view.animation.Interpolator;

/**
 * One pulse a cycle: from 0 up to 1 at the middle and back to 0.
 */
class DockPulseInterpolator implements Interpolator {
	final DockIconLayout layout;

	DockPulseInterpolator(DockIconLayout layout) {
		this.layout = layout;
	}

	@Override
	public float getInterpolation(float input) {
		return (float) Math.sin(Math.PI * input);
	}
}
