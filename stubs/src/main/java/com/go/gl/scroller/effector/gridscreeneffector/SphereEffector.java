// Stand-in for the com.go.gl engine: a grid transition in which the the screen is bent on a sphere.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;

public class SphereEffector extends MGridScreenEffector {
	@Override
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		drawCells(canvas, screen, offset, new CellTransform() {
			public int apply(GLCanvas canvas, int col, int row, float cx, float cy, float progress) {
				canvas.translate(progress * mScreenSize, 0);
				canvas.translate(cx, cy);
				canvas.rotateAxisAngle(progress * 90, 0, 1, 0);
				canvas.rotateAxisAngle(progress * 30 * (row - mContainer.getCellRow() / 2f), 1, 0, 0);
				canvas.translate(-cx, -cy);
				return 255;
			}
		});
	}
}
