/*
 * Rotates each screen in its plane instead of sliding it, for horizontal scrolling; otherwise the
 * base slide is used.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Windmill: the screens turn like sails about a point one screen height below their bottom
 * edge; a full screen of scroll turns 90 degrees.
 */
public class WindmillEffector extends MSubScreenEffector {

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		if (mScreenSize <= 0 || mOrientation != ScreenScroller.HORIZONTAL) {
			return super.onDrawScreen(canvas, screen, offset, isScrollingForward);
		}
		float angle = offset * 90f / mScreenSize;
		canvas.translate(mScroll, 0);
		// Pivot y of twice the height lies one height below the bottom; half a screen of offset
		// turns 45 degrees.
		canvas.rotate(angle, mWidth * 0.5f, mHeight * 2f);
		return true;
	}
}
