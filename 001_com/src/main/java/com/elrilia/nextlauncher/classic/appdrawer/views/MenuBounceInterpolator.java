/*
 * Piecewise-linear interpolator that overshoots and settles. It rises from 0 to 1.3 by input 0.33,
 * drops to 0.8 by 0.55, climbs to 1.1 by 0.77 and ends at 1.0 at input 1.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.view.animation.Interpolator;

class MenuBounceInterpolator implements Interpolator {
	final Appdrawer2DMenuContainer menu;

	private final float breakOne;
	private final float breakTwo;
	private final float breakThree;
	private final float valueTwo;
	private final float valueThree;
	private final float valueFour;
	private final float slopeOne;
	private final float slopeTwo;
	private final float slopeThree;
	private final float slopeFour;

	MenuBounceInterpolator(Appdrawer2DMenuContainer menu) {
		this.menu = menu;
		breakOne = 0.33f;
		breakTwo = 0.55f;
		breakThree = 0.77f;
		valueTwo = 1.3f;
		valueThree = 0.8f;
		valueFour = 1.1f;
		// Each slope is the rise between two breakpoints over their width, so the segments meet
		// without jumps; e.g. slopeTwo = (0.8 - 1.3) / (0.55 - 0.33) ≈ -2.27.
		slopeOne = valueTwo / breakOne;
		slopeTwo = (valueThree - valueTwo) / (breakTwo - breakOne);
		slopeThree = (valueFour - valueThree) / (breakThree - breakTwo);
		slopeFour = (1.0f - valueFour) / (1.0f - breakThree);
	}

	@Override
	public float getInterpolation(float input) {
		if (input <= breakOne) {
			return slopeOne * input;
		} else if (input <= breakTwo) {
			return valueTwo + slopeTwo * (input - breakOne);
		} else if (input <= breakThree) {
			return valueThree + slopeThree * (input - breakTwo);
		} else {
			return valueFour + slopeFour * (input - breakThree);
		}
	}
}
