// Stand-in for the com.go.gl engine: a disc mesh of the given number of segments, inscribed in its bounds.
package com.go.gl.graphics.geometry;

public class GLCircle extends GLObject {
	private final int mSegments;
	private final boolean mFill;
	private final float[] mPositionArray;

	public GLCircle(int segments, boolean fill) {
		mSegments = segments;
		mFill = fill;
		mPositionArray = new float[(segments + 1) * 3];
	}

	/** Keeps the center and sets the radius. */
	public void setRadius(float radius) {
		final float cx = (mLeft + mRight) / 2;
		final float cy = (mTop + mBottom) / 2;
		setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
	}

	public float getRadius() {
		return Math.min(getWidth(), getHeight()) / 2;
	}

	@Override
	protected void onBoundsChange(float left, float top, float right, float bottom) {
		final float cx = (left + right) / 2;
		final float cy = (top + bottom) / 2;
		final float r = getRadius();
		for (int i = 0; i <= mSegments; i++) {
			double a = 2 * Math.PI * i / mSegments;
			mPositionArray[i * 3] = cx + r * (float) Math.cos(a);
			mPositionArray[i * 3 + 1] = -(cy + r * (float) Math.sin(a));
			mPositionArray[i * 3 + 2] = 0;
		}
	}

	public float[] getPositionArray() {
		return mPositionArray;
	}
}
