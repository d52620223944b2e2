// Stand-in for the com.go.gl engine: screens on the inside faces of a box, seen from within.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;

public class CuboidInsideEffector extends CuboidScreenEffector {
	@Override
	protected void transform(GLCanvas canvas, float ratio) {
		if (mOrientation != ScreenScroller.HORIZONTAL) {
			canvas.translate(mCenterX, mScroll + mCenterY, mInnerRadius);
			canvas.rotateAxisAngle(ratio, 1, 0, 0);
		} else {
			canvas.translate(mScroll + mCenterX, mCenterY, mInnerRadius);
			canvas.rotateAxisAngle(-ratio, 0, 1, 0);
		}
		canvas.translate(-mCenterX, -mCenterY, -mInnerRadius);
	}
}
