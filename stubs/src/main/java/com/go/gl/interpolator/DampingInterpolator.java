// Stand-in for the com.go.gl engine: an interpolator that overshoots and swings back around the end, the swing shrinking to rest at 1.
package com.go.gl.interpolator;

import android.view.animation.Interpolator;

public class DampingInterpolator implements Interpolator {
	private final int mCycles;
	private final float mAmplitude;

	/** cycles: half swings about the end; amplitude: the size of the first swing. */
	public DampingInterpolator(int cycles, float amplitude) {
		mCycles = cycles;
		mAmplitude = amplitude;
	}

	public float getInterpolation(float t) {
		if (t <= 0) {
			return 0;
		}
		if (t >= 1) {
			return 1;
		}
		return t + mAmplitude * (float) Math.sin(mCycles * Math.PI * t) * (1 - t);
	}
}
