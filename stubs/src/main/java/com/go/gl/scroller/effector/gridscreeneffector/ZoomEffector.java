// Stand-in for the com.go.gl engine: a grid transition in which the cells shrink toward their centers as they leave.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;

public class ZoomEffector extends MGridScreenEffector {
	@Override
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		drawCells(canvas, screen, offset, new CellTransform() {
			public int apply(GLCanvas canvas, int col, int row, float cx, float cy, float progress) {
				float scale = 1 - Math.min(1, Math.abs(progress));
				canvas.translate(progress * mScreenSize, 0);
				canvas.translate(cx, cy);
				canvas.scale(scale, scale);
				canvas.translate(-cx, -cy);
				return 255;
			}
		});
	}
}
