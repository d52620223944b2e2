/*
 * Draws a workspace page turning about a vertical edge: onDrawScreen sets the transform and alpha
 * from the offset, and drawView wraps the base drawing in a layer saved for the workspace.
 */
package com.elrilia.nextlauncher.workspace.effect;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class EdgeRotateScreenEffector extends MSubScreenEffector {
	
	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int xOffset, boolean isMoveLeft) {
		canvas.translate(mScroller.getScroll(), 0);

		// Turns the page up to 90 degrees about its left edge when moving left, or its right edge
		// otherwise. It also lifts the page by up to a third of the height and fades it, staying
		// opaque until half the width.
		float xPercent = (float) xOffset / mWidth;
		// At half the width the page is at 45 degrees and raised by a sixth of the height; a
		// negative offset turns and shifts the other way.
		float angle = 90f * xPercent;
		canvas.translate(0,  -xPercent * (mHeight / 3));
		canvas.translate(isMoveLeft ? 0 : mWidth, 0);
		canvas.rotateAxisAngle(isMoveLeft ? angle : -angle, 0, 1, 0);
		canvas.translate(isMoveLeft ? 0 : -mWidth, 0);
		// At three quarters of the width this is 0.25 * 2 * 255 = 127.
		canvas.setAlpha((int) ((1f - (Math.abs(xOffset) / (float) mWidth)) * 2 * 255));
		return true;
	}

	@Override
	protected void drawView(GLCanvas canvas, int screen, int xOffset, boolean isMoveLeft) {
		// The projection wraps the base drawing and is restored only when a layer was saved.
		int layer = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);
		super.drawView(canvas, screen, xOffset, isMoveLeft);
		if (layer != -1) {
			canvas.restoreToCount(layer);
		}
	}

	@Override
	protected boolean toReverse() {
		return true;
	}

}
