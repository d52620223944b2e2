// Stand-in for the com.go.gl engine: screens turned as the faces of a box (seen from outside) while they scroll.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;

public class CuboidScreenEffector extends MSubScreenEffector {
	protected float mScale = 1;
	protected float mCenterX;
	protected float mCenterY;
	protected float mCenterZ;
	protected float mInnerRadius;
	/** Degrees turned by one screen of scroll. */
	protected float mAngle = 90;

	@Override
	public void onSizeChanged() {
		super.onSizeChanged();
		mCenterX = mWidth * 0.5f;
		mCenterY = mHeight * 0.5f;
		mCenterZ = mScreenSize * 0.5f;
		mInnerRadius = mScreenSize * 0.5f;
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		if (mScreenSize <= 0) {
			return false;
		}
		float ratio = offset * mAngle / mScreenSize;
		if (Math.abs(ratio) >= 90) {
			return false;
		}
		transform(canvas, ratio);
		return true;
	}

	/** Turns the canvas about the box's axis by ratio degrees. */
	protected void transform(GLCanvas canvas, float ratio) {
		if (mOrientation != ScreenScroller.HORIZONTAL) {
			canvas.translate(mCenterX, mScroll + mCenterY, -mInnerRadius);
			canvas.rotateAxisAngle(-ratio, 1, 0, 0);
		} else {
			canvas.translate(mScroll + mCenterX, mCenterY, -mInnerRadius);
			canvas.rotateAxisAngle(ratio, 0, 1, 0);
		}
		canvas.translate(-mCenterX, -mCenterY, mInnerRadius);
	}
}
