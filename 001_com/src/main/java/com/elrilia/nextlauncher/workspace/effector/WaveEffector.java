/*
 * Scales each screen about its center on top of the base slide, in either scroll orientation.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;

/**
 * Wave: the screens slide and shrink on the way, to 80% halfway, and grow back as they settle.
 */
public class WaveEffector extends MSubScreenEffector {

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int offset, boolean isScrollingForward) {
		super.onDrawScreen(canvas, screen, offset, isScrollingForward);
		if (mScreenSize > 0) {
			float t = Math.abs((float) offset / mScreenSize);
			// At t = 0.5 the scale is 0.8; at a quarter screen it is 1 - 0.2 * 0.707, about 0.86.
			float scale = 1 - 0.2f * (float) Math.sin(t * Math.PI);
			canvas.scale(scale, scale, mWidth * 0.5f, mHeight * 0.5f);
		}
		return true;
	}
}
