// Stand-in for the com.go.gl engine: the flip of the dock's rows, turning about their horizontal axis.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;

public class DockFlipEffector extends MSubScreenEffector {
	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		if (mScreenSize <= 0) {
			return false;
		}
		float angle = offset * 180f / mScreenSize;
		if (Math.abs(angle) > 90) {
			return false;
		}
		final float cy = mHeight * 0.5f;
		canvas.translate(mScroll, cy);
		canvas.rotateAxisAngle(angle, 1, 0, 0);
		canvas.translate(0, -cy);
		return true;
	}
}
