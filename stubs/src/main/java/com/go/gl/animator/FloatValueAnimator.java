// Stand-in for the com.go.gl engine: a ValueAnimator of a float between given values.
package com.go.gl.animator;

public class FloatValueAnimator extends ValueAnimator {
	private float[] mValues;
	private float mValue;

	public static FloatValueAnimator ofFloat(float... values) {
		FloatValueAnimator animator = new FloatValueAnimator();
		animator.setFloatValues(values);
		return animator;
	}

	public void setFloatValues(float... values) {
		mValues = values;
		mValue = values.length > 0 ? values[0] : 0;
	}

	@Override
	protected void animateValue(float fraction) {
		float f = getInterpolator() != null ? getInterpolator().getInterpolation(fraction) : fraction;
		if (mValues != null && mValues.length > 0) {
			if (mValues.length == 1) {
				mValue = mValues[0] * f;
			} else {
				float pos = f * (mValues.length - 1);
				int i = Math.max(0, Math.min(mValues.length - 2, (int) Math.floor(pos)));
				mValue = mValues[i] + (mValues[i + 1] - mValues[i]) * (pos - i);
			}
		}
		super.animateValue(fraction);
	}

	public float getAnimatedFloatValue() {
		return mValue;
	}

	@Override
	public Object getAnimatedValue() {
		return mValue;
	}
}
