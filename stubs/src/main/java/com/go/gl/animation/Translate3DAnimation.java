// Stand-in for the com.go.gl engine: animates the position of a view in x, y and z.
package com.go.gl.animation;

public class Translate3DAnimation extends Animation {
	protected float mFromX;
	protected float mToX;
	protected float mFromY;
	protected float mToY;
	protected float mFromZ;
	protected float mToZ;

	public Translate3DAnimation(float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
		mFromX = fromX;
		mToX = toX;
		mFromY = fromY;
		mToY = toY;
		mFromZ = fromZ;
		mToZ = toZ;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		t.setTranslate(mFromX + (mToX - mFromX) * interpolatedTime, mFromY + (mToY - mFromY) * interpolatedTime,
				mFromZ + (mToZ - mFromZ) * interpolatedTime);
	}
}
