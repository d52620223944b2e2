/*
 * Produces a swing offset rather than a view transform. applyTransformation only records (toValue
 * - fromValue) times the interpolated time, which callers read through getSwingOffset.
 * SwingInterpolator receives the swing count, the damping, and swingFactor relative to the travel:
 * factor 10 over 0 to 50 gives 0.2.
 */
package com.elrilia.nextlauncher.nextwidget.instance.weather;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;

public class SwingAnimation extends Animation {

	private float mSwingFactor = 0;
	private float mFromValue = 0;
	private float mToValue = 0;
	private float mSwingOffset = 0;

	public SwingAnimation(float swingFactor, float fromValue, float toValue, float duration, int swingCount, float dampingFactor) {
		mSwingFactor = swingFactor;
		mFromValue = fromValue;
		mToValue = toValue;
		setDuration((long) duration);
		setInterpolator(new SwingInterpolator(this, swingCount, dampingFactor, mSwingFactor / (mToValue - mFromValue)));
	}

	public float getSwingOffset() {
		return mSwingOffset;
	}

	@Override
	public void cancel() {
		super.cancel();
		mSwingOffset = mToValue;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		mSwingOffset = (mToValue - mFromValue) * interpolatedTime;
	}
}
