/*
 * Draws one workspace page during a scroll as if it swings along a half circle: it slides sideways
 * and back in depth while fading. drawView turns the scroll offset into a fraction of the page
 * width and passes it to drawFoldedPage. Face culling is switched off for this draw and restored
 * afterwards.
 */
package com.elrilia.nextlauncher.workspace.effect;

import android.util.FloatMath;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.MSubScreenEffector;
import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class FoldScreenEffector extends MSubScreenEffector {
	private void drawFoldedPage(GLCanvas canvas, GLViewGroup parent, int screen, float percent) {
		CellLayoutScene cellLayout = (CellLayoutScene) parent.getChildAt(screen);
		if (cellLayout == null) {
			return;
		}

		cellLayout.setDrawMode(0);

		int origAlpha = canvas.getAlpha();
		// Alpha falls linearly with the offset, so a fraction of 0.5 gives 127.
		int a = (int) (255 * (1 - Math.abs(percent)));
		canvas.multiplyAlpha(a);

		int count = canvas.save();

		// The page moves on a circle of radius w/2: a fraction of 0.5 gives x = w/2 and z = -w/2,
		// while 0 leaves the page in place.
		float translateX = FloatMath.sin(3.1415925f * percent) * mWidth / 2;
		float translateZ = FloatMath.cos(3.1415925f * percent) * mWidth / 2 - mWidth / 2;
		canvas.translate(translateX, 0, translateZ);
		cellLayout.draw(canvas);

		canvas.setAlpha(origAlpha);
		canvas.restoreToCount(count);
	}

	@Override
	protected void drawView(GLCanvas canvas, int screen, int xOffset, boolean isMoveLeft) {
		int count = canvas.save();
		boolean cullFaceEnable = canvas.isCullFaceEnabled();
		if (cullFaceEnable) {
			canvas.setCullFaceEnabled(false);
		}
		canvas.translate(mScroller.getScroll(), 0);

		int layer = WorkspaceUtils.saveCanvasForScene(canvas, mWidth / 2, mHeight);

		float progress = (float) xOffset / mWidth;
		drawFoldedPage(canvas, (GLViewGroup) mContainer, screen, progress);

		if (cullFaceEnable) {
			canvas.setCullFaceEnabled(cullFaceEnable);
		}
		// -1 means saveCanvasForScene saved no layer, so there is nothing to restore.
		if (layer != -1) {
			canvas.restoreToCount(layer);
		}
		canvas.restoreToCount(count);
	}

	@Override
	protected boolean onDrawScreen(GLCanvas canvas, int screen, int xOffset, boolean isMoveLeft) {
		return false;
	}

	@Override
	protected boolean toReverse() {
		// True when the current screen is the scroller's drawing screen A.
		return mScroller.getCurrentScreen() == mScroller.getDrawingScreenA();
	}

}
