// Stand-in for the com.go.gl engine: animates the scale of a view around a pivot.
package com.go.gl.animation;

public class ScaleAnimation extends Animation {
	private float mFromX;
	private float mToX;
	private float mFromY;
	private float mToY;
	private int mPivotXType = ABSOLUTE;
	private int mPivotYType = ABSOLUTE;
	private float mPivotXValue = 0.0f;
	private float mPivotYValue = 0.0f;
	private float mPivotX;
	private float mPivotY;

	public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
		mFromX = fromX;
		mToX = toX;
		mFromY = fromY;
		mToY = toY;
	}

	public ScaleAnimation(float fromX, float toX, float fromY, float toY, float pivotX, float pivotY) {
		this(fromX, toX, fromY, toY);
		mPivotXValue = pivotX;
		mPivotYValue = pivotY;
		mPivotX = pivotX;
		mPivotY = pivotY;
	}

	public ScaleAnimation(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
		this(fromX, toX, fromY, toY);
		mPivotXValue = pivotXValue;
		mPivotXType = pivotXType;
		mPivotYValue = pivotYValue;
		mPivotYType = pivotYType;
		mPivotX = pivotXType == ABSOLUTE ? pivotXValue : 0;
		mPivotY = pivotYType == ABSOLUTE ? pivotYValue : 0;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		float sx = 1.0f;
		float sy = 1.0f;
		float scale = getScaleFactor();
		if (mFromX != 1.0f || mToX != 1.0f) {
			sx = mFromX + ((mToX - mFromX) * interpolatedTime);
		}
		if (mFromY != 1.0f || mToY != 1.0f) {
			sy = mFromY + ((mToY - mFromY) * interpolatedTime);
		}
		if (mPivotX == 0 && mPivotY == 0) {
			t.setScale(sx, sy);
		} else {
			t.setScale(sx, sy, scale * mPivotX, scale * mPivotY);
		}
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
		mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
	}
}
