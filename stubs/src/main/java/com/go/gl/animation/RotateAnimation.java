// Stand-in for the com.go.gl engine: animates the rotation of a view in its plane around a pivot.
package com.go.gl.animation;

/**
 * Turns a view in its plane between two angles around a pivot, which initialize resolves as
 * absolute, view-relative or parent-relative. A pivot at 0,0 rotates about the origin.
 */
public class RotateAnimation extends Animation {
	private float mFromDegrees;
	private float mToDegrees;
	private int mPivotXType = ABSOLUTE;
	private int mPivotYType = ABSOLUTE;
	private float mPivotXValue = 0.0f;
	private float mPivotYValue = 0.0f;
	private float mPivotX;
	private float mPivotY;

	public RotateAnimation(float fromDegrees, float toDegrees) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
	}

	public RotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
		this(fromDegrees, toDegrees);
		mPivotXValue = pivotX;
		mPivotYValue = pivotY;
		mPivotX = pivotX;
		mPivotY = pivotY;
	}

	public RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
		this(fromDegrees, toDegrees);
		mPivotXValue = pivotXValue;
		mPivotXType = pivotXType;
		mPivotYValue = pivotYValue;
		mPivotYType = pivotYType;
		mPivotX = pivotXType == ABSOLUTE ? pivotXValue : 0;
		mPivotY = pivotYType == ABSOLUTE ? pivotYValue : 0;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);
		float scale = getScaleFactor();
		if (mPivotX == 0.0f && mPivotY == 0.0f) {
			t.setRotate(degrees);
		} else {
			t.setRotate(degrees, mPivotX * scale, mPivotY * scale);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
		mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
	}
}
