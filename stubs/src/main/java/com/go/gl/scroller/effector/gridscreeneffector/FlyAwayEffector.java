// Stand-in for the com.go.gl engine: a grid transition in which the cells fly toward the viewer and fade.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;

public class FlyAwayEffector extends MGridScreenEffector {
	@Override
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		drawCells(canvas, screen, offset, new CellTransform() {
			public int apply(GLCanvas canvas, int col, int row, float cx, float cy, float progress) {
				canvas.translate(progress * mScreenSize, 0, Math.abs(progress) * mScreenSize);
				return (int) (255 * (1 - Math.min(1, Math.abs(progress))));
			}
		});
	}
}
