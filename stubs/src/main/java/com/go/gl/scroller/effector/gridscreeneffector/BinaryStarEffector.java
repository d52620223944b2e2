// Stand-in for the com.go.gl engine: a grid transition in which the cells circle each other in pairs as they leave.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;

public class BinaryStarEffector extends MGridScreenEffector {
	@Override
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		drawCells(canvas, screen, offset, new CellTransform() {
			public int apply(GLCanvas canvas, int col, int row, float cx, float cy, float progress) {
				float angle = progress * 180;
				canvas.translate(cx, cy);
				canvas.rotateAxisAngle(col % 2 == 0 ? angle : -angle, 0, 0, 1);
				canvas.translate(-cx, -cy);
				return 255;
			}
		});
	}
}
