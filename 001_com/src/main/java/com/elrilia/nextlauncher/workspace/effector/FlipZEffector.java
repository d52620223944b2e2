/*
 * Spins each screen in its own plane on top of the base slide.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Flip Z: the screens slide and spin in their own plane about their center, 90 degrees over a
 * full screen of scroll.
 */
public class FlipZEffector extends MSubScreenEffector {

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		super.onDrawScreen(canvas, screen, offset, isScrollingForward);
		if (mScreenSize > 0) {
			// With no orientation check, vertical scrolling spins too; a quarter screen of offset
			// gives 22.5 degrees.
			canvas.rotate(offset * 90f / mScreenSize, mWidth * 0.5f, mHeight * 0.5f);
		}
		return true;
	}
}
