/*
 * Adds a vertical hop on top of the base slide, for horizontal scrolling only.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Bounce: the screens slide and hop up on the way, highest (an eighth of the height) halfway.
 */
public class BounceEffector extends MSubScreenEffector {

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		super.onDrawScreen(canvas, screen, offset, isScrollingForward);
		if (mScreenSize > 0 && mOrientation == ScreenScroller.HORIZONTAL) {
			// t is 0 at rest and 1 a full screen away; sin(t * pi) peaks at t = 0.5, so on a 1920
			// high screen the lift there is 240 pixels.
			float t = Math.abs((float) offset / mScreenSize);
			canvas.translate(0, (float) -Math.sin(t * Math.PI) * mHeight / 8);
		}
		return true;
	}
}
