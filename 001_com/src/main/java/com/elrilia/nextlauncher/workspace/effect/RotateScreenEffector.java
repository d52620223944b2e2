/*
 * Draws each workspace screen as if turning on a vertical axis through the screen centre, one full
 * screen width of offset giving 90 degrees, with alpha fading as the offset grows. When reverse is
 * set, the neighbouring screen is also drawn on the right half, a further 90 degrees round.
 */
package com.elrilia.nextlauncher.workspace.effect;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class RotateScreenEffector extends MSubScreenEffector {

	@Override
	protected void drawView(GLCanvas canvas, int screenIndex, int offset,
			boolean reverse) {
		// Sets up the canvas around the base draw; a result of -1 means nothing was saved, so
		// nothing is restored.
		int count = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);
		super.drawView(canvas, screenIndex, offset, reverse);
		if (count != -1) {
			canvas.restoreToCount(count);
		}
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screenIndex, int offset,
			boolean reverse) {
		canvas.translate(mScroller.getScroll(), 0f);
		// Example: mWidth 480 and offset 240 give 45 degrees, and the alpha below gives (1 - 0.5)
		// * 2 * 255 = 255.
		float angle = (float) offset / mWidth * 90f;
		float maxAlpha = 2f;
		if (reverse) {
			// Draw the neighbouring screen on the right half, turned a further 90 degrees.
			int saveCount = canvas.save();
			int alpha = canvas.getAlpha();
			int drawEdge = mScroller.getDrawingScreenB();
			canvas.translate(mWidth / 2, 0f);
			canvas.rotateAxisAngle(90f + angle, 0f, 1f, 0f);
			canvas.translate(-mWidth / 2, 0f);
			canvas.clipRect(mWidth / 2, 0f, mWidth, mHeight);
			// Example: offset -120 with width 480 gives 0.25 * 2 * 255 = 127.5, stored as 127.
			canvas.setAlpha((int) (((float) -offset / mWidth) * maxAlpha * 255));
			if (isBackgroundEnabled()) {
				onDrawBackground(canvas, offset, reverse);
			}
			if (mContainer instanceof GLViewGroup) {
				GLViewGroup vg = (GLViewGroup) mContainer;
				GLView view = vg.getChildAt(drawEdge);
				if (view != null) {
					view.draw(canvas);
				}
			}
			canvas.setAlpha(alpha);
			// Puts back the transform and clip, so the main screen below starts from the state
			// before this block.
			canvas.restoreToCount(saveCount);
		}
		canvas.translate(mWidth / 2, 0f);
		canvas.rotateAxisAngle(angle, 0f, 1f, 0f);
		canvas.translate(-mWidth / 2, 0f);
		// Only the forward case clips the main screen to its left half.
		if (!reverse) {
			canvas.clipRect(0f, 0f, mWidth / 2, mHeight);
		}
		canvas.setAlpha((int) ((1f - (float) Math.abs(offset) / mWidth) * maxAlpha * 255));
		return true;
	}
}
