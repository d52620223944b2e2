// Stand-in for the com.go.gl engine: each screen flips over about its center while it scrolls; only the half facing the viewer is drawn.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;

public class FlipEffector extends MSubScreenEffector {
	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		if (mScreenSize <= 0) {
			return false;
		}
		float angle = offset * 180f / mScreenSize;
		if (Math.abs(angle) > 90) {
			return false;
		}
		final float cx = mWidth * 0.5f;
		final float cy = mHeight * 0.5f;
		if (mOrientation == ScreenScroller.HORIZONTAL) {
			canvas.translate(mScroll + cx, cy);
			canvas.rotateAxisAngle(angle, 0, 1, 0);
		} else {
			canvas.translate(cx, mScroll + cy);
			canvas.rotateAxisAngle(-angle, 1, 0, 0);
		}
		canvas.translate(-cx, -cy);
		return true;
	}
}
