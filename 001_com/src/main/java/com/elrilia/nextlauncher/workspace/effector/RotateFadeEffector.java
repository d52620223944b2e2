/*
 * Page transition that turns each page about the Y axis by up to 90 degrees as it scrolls, and
 * fades it by the same offset. Depth is enabled on the scroller while attached. Drawing is wrapped
 * in the workspace canvas state from WorkspaceUtils.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class RotateFadeEffector extends MSubScreenEffector {
	/**
	 * Static, so a mode set through setRotationMode applies to every instance.
	 */
	public static int rotationMode = 0;

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int drawingScreen, int alpha, boolean reverse) {
		canvas.translate(mScroller.getScroll(), 0);
		final float percent = (float) alpha / mWidth;
		// Mode 0 turns the page about its right edge (x = mWidth); any other mode turns it about
		// its left edge.
		if (rotationMode == 0) {
			canvas.translate(mWidth, 0);
		}
		canvas.rotateAxisAngle(percent * 90, 0, 1, 0);
		if (rotationMode == 0) {
			canvas.translate(-mWidth, 0);
		}
		// A percent of 0.5 gives (1 - 0.5) * 4 * 255 = 510; a percent of 0.8 gives 204.
		canvas.setAlpha((int) ((1 - Math.abs(percent)) * 4 * 255));
		return true;
	}

	@Override
	public void onAttach(SubScreenContainer container, ScreenScroller scroller) {
		super.onAttach(container, scroller);
		scroller.setDepthEnabled(true);
	}

	@Override
	public void onDetach() {
		mScroller.setDepthEnabled(false);
		super.onDetach();
		cleanup();
	}

	public static void setRotationMode(int mode) {
		rotationMode = mode;
	}
	
	@Override
	protected void drawView(GLCanvas canvas, int drawingScreen, int alpha, boolean reverse) {
		int restoreCount = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);
		super.drawView(canvas, drawingScreen, alpha, reverse);
		if (restoreCount != -1) {
			canvas.restoreToCount(restoreCount);
		}
	}
}
