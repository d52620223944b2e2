// Stand-in for the com.go.gl engine: animates the alpha of a view.
package com.go.gl.animation;

/**
 * Blends alpha linearly from the first value to the second.
 */
public class AlphaAnimation extends Animation {
	private float mFromAlpha;
	private float mToAlpha;

	public AlphaAnimation(float fromAlpha, float toAlpha) {
		mFromAlpha = fromAlpha;
		mToAlpha = toAlpha;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		final float alpha = mFromAlpha;
		t.setAlpha(alpha + ((mToAlpha - alpha) * interpolatedTime));
	}

	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}
}
