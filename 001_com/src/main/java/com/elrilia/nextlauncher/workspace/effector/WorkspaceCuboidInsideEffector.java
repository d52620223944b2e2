/*
 * Cuboid-inside transition for workspace pages. Its transform pivots on a page center corrected by
 * half the top container's insets, and leaves the center as is when there is no host or top
 * container. Drawing is wrapped in the workspace canvas state.
 */
package com.elrilia.nextlauncher.workspace.effector;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.effector.subscreeneffector.CuboidInsideEffector;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

public class WorkspaceCuboidInsideEffector extends CuboidInsideEffector {
	@Override
	protected void drawView(GLCanvas canvas, int drawingScreen, int alpha, boolean reverse) {
		int restoreCount = WorkspaceUtils.saveCanvasForWorkspace(mContainer, canvas, mWidth / 2, mHeight);
		super.drawView(canvas, drawingScreen, alpha, reverse);
		if (restoreCount != -1) {
			canvas.restoreToCount(restoreCount);
		}
	}

	@Override
	protected void transform(GLCanvas canvas, float ratio) {
		mScale = mScreenSize / canvas.getCameraZ() + 1;
		canvas.translate(0, 0, -mCenterZ);
		// The vertical center is recomputed every frame: a height of 1280 with an offset of 80
		// gives 600.
		mCenterY = (mScroller.getScreenHeight() - mScroller.getScreenOffsetY()) * 0.5f;
		float centerX = adjustCenter(true, mCenterX);
		float centerY = adjustCenter(false, mCenterY);
		// A non-zero orientation scrolls vertically, so the scroll goes on Y and the cube turns
		// about X; otherwise the scroll goes on X and it turns about Y.
		if (mOrientation != 0) {
			canvas.translate(centerX, mScroll + centerY);
			canvas.scale(mScale, mScale);
			canvas.rotateAxisAngle(-ratio, 1, 0, 0);
		} else {
			canvas.translate(mScroll + centerX, centerY);
			canvas.scale(mScale, mScale);
			canvas.rotateAxisAngle(ratio, 0, 1, 0);
		}

		if (mInnerRadius != 0) {
			canvas.translate(0, 0, mInnerRadius);
		}

		// Moving back by the center makes the scale and rotation pivot on it.
		canvas.translate(-centerX, -centerY);
	}

	private float adjustCenter(boolean horizontal, float center) {
		LauncherHost host = LauncherApplication.getLauncherHost();
		float offset = 0;
		if (host != null && host.getTopContainer() != null) {
			float verticalInset = host.getTopContainer().getVerticalInset();
			offset = horizontal ? -host.getTopContainer().getHorizontalInset() : verticalInset;
		}
		return center + offset * 0.5f;
	}
}
