/*
 * Squeezes screens horizontally instead of sliding them; vertical scrolling or an unknown screen
 * size falls back to the base.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Bulldoze: the screen coming in pushes the other one, which is squeezed against the far edge
 * instead of sliding away.
 */
public class BulldozeEffector extends MSubScreenEffector {

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		if (mScreenSize <= 0 || mOrientation != ScreenScroller.HORIZONTAL) {
			return super.onDrawScreen(canvas, screen, offset, isScrollingForward);
		}
		float scale = 1 - Math.abs((float) offset / mScreenSize);
		if (scale <= 0) {
			return false;
		}
		// Left of the view the screen keeps its left edge at 0, right of it its right edge at
		// the width.
		canvas.translate(mScroll + (offset > 0 ? offset : 0), 0);
		// Scale follows the translation, so at offset 0.25 * size with scale 0.75 the right edge
		// ends one size from the scroll.
		canvas.scale(scale, 1);
		return true;
	}
}
