/*
 * Stacks only the screen left of the view; every other screen keeps the base slide.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Stack: the screen on the left stays in place, shrinking and fading, while the screen on the
 * right, drawn after it, slides over it.
 */
public class StackEffector extends MSubScreenEffector {

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		if (mScreenSize <= 0 || mOrientation != ScreenScroller.HORIZONTAL || offset >= 0) {
			return super.onDrawScreen(canvas, screen, offset, isScrollingForward);
		}
		float t = -(float) offset / mScreenSize;
		// Translating by the scroll alone, without the offset, keeps the screen where it rests.
		canvas.translate(mScroll, 0);
		float scale = 1 - 0.4f * t;
		canvas.scale(scale, scale, mWidth * 0.5f, mHeight * 0.5f);
		// Halfway, t = 0.5 gives scale 0.8 about the center and alpha 127.
		mAlpha = (int) (255 * (1 - t));
		return true;
	}
}
