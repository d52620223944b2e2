// Stand-in for the com.go.gl engine: animates the rotation of a view around an axis through a center.
package com.go.gl.animation;

/**
 * Turns a view linearly between two angles about a given axis through a given center.
 */
public class Rotate3DAnimation extends Animation {
	protected float mFromDegrees;
	protected float mToDegrees;
	protected float mCenterX;
	protected float mCenterY;
	protected float mCenterZ;
	protected float mAxisX;
	protected float mAxisY;
	protected float mAxisZ;

	public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float centerZ, float axisX, float axisY, float axisZ) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mCenterZ = centerZ;
		mAxisX = axisX;
		mAxisY = axisY;
		mAxisZ = axisZ;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		t.setRotateAxisAngle(degrees, mAxisX, mAxisY, mAxisZ, mCenterX, mCenterY, mCenterZ);
	}
}
