// Stand-in for the com.go.gl engine: the screen being left flies toward the viewer and fades while the next one slides in.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;

public class FlyAwayScreenEffectorForAppDrawer extends MSubScreenEffector {
	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		if (mScreenSize <= 0) {
			return false;
		}
		float progress = Math.min(1, Math.abs(offset) / (float) mScreenSize);
		mAlpha = (int) (255 * (1 - progress));
		if (mOrientation == ScreenScroller.HORIZONTAL) {
			canvas.translate(mScroll + offset, 0, mScreenSize * 0.5f * progress);
		} else {
			canvas.translate(0, mScroll + offset, mScreenSize * 0.5f * progress);
		}
		return true;
	}
}
