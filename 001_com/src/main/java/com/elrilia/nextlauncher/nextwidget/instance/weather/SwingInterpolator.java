/*
 * Adds a damped sine term to linear progress: swingRatio times exp(-damping*input) times
 * sin(pi*swingCount*input). The sine is zero at input 0 and 1, so the curve still starts at 0 and
 * ends at 1, overshooting and undershooting in between.
 */
package com.elrilia.nextlauncher.nextwidget.instance.weather;

import android.view.animation.Interpolator;

/**
 * Moves to the end value and swings around it: swingCount damped oscillations whose first
 * amplitude is swingRatio of the travel.
 */
class SwingInterpolator implements Interpolator {
	final SwingAnimation animation;
	private final int swingCount;
	private final float damping;
	private final float swingRatio;

	SwingInterpolator(SwingAnimation animation, int swingCount, float damping, float swingRatio) {
		this.animation = animation;
		this.swingCount = swingCount;
		this.damping = damping;
		this.swingRatio = swingRatio;
	}

	@Override
	public float getInterpolation(float input) {
		if (swingCount <= 0) {
			// No swings gives plain linear progress.
			return input;
		}
		float swing = (float) (swingRatio * Math.exp(-damping * input)
				* Math.sin(Math.PI * swingCount * input));
		// Example: swingCount 2, damping 3, swingRatio 0.1 at input 0.25: sin(pi/2) is 1 and
		// exp(-0.75) is about 0.472, so the result is about 0.25+0.047 = 0.297.
		return input + swing;
	}
}
