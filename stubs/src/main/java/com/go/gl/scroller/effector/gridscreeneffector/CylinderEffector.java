// Stand-in for the com.go.gl engine: a grid transition in which the the screen is wrapped on the outside of a cylinder.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;

public class CylinderEffector extends MGridScreenEffector {
	@Override
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		drawCells(canvas, screen, offset, new CellTransform() {
			public int apply(GLCanvas canvas, int col, int row, float cx, float cy, float progress) {
				canvas.translate(progress * mScreenSize, 0);
				canvas.translate(cx, cy);
				canvas.rotateAxisAngle(progress * 90, 0, 1, 0);
				canvas.translate(-cx, -cy);
				return 255;
			}
		});
	}
}
