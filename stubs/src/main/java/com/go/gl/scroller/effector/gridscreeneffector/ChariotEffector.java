// Stand-in for the com.go.gl engine: a grid transition in which the cells roll like wheels as they leave.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;

public class ChariotEffector extends MGridScreenEffector {
	@Override
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		drawCells(canvas, screen, offset, new CellTransform() {
			public int apply(GLCanvas canvas, int col, int row, float cx, float cy, float progress) {
				canvas.translate(progress * mScreenSize, 0);
				canvas.translate(cx, cy);
				canvas.rotateAxisAngle(progress * 360, 0, 0, -1);
				canvas.translate(-cx, -cy);
				return 255;
			}
		});
	}
}
