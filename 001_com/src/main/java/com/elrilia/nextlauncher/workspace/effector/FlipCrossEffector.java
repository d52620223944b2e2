/*
 * Tips each screen about its horizontal middle line on top of the base slide, for horizontal
 * scrolling only.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Flip cross: the screens slide and tip about their horizontal middle line, 90 degrees over a
 * full screen of scroll.
 */
public class FlipCrossEffector extends MSubScreenEffector {

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		super.onDrawScreen(canvas, screen, offset, isScrollingForward);
		if (mScreenSize > 0 && mOrientation == ScreenScroller.HORIZONTAL) {
			// Half a screen of offset gives 45 degrees; the sign follows the offset, so screens
			// left and right of the view tip opposite ways.
			float angle = offset * 90f / mScreenSize;
			canvas.translate(mWidth * 0.5f, mHeight * 0.5f);
			canvas.rotateAxisAngle(angle, 1, 0, 0);
			canvas.translate(-mWidth * 0.5f, -mHeight * 0.5f);
		}
		return true;
	}
}
