// Stand-in for the com.go.gl engine: a grid transition in which the rows leave one after another, like strings plucked in turn.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;

public class ChordEffector extends MGridScreenEffector {
	@Override
	protected void onDrawScreen(GLCanvas canvas, int screen, int offset) {
		drawCells(canvas, screen, offset, new CellTransform() {
			public int apply(GLCanvas canvas, int col, int row, float cx, float cy, float progress) {
				float rows = Math.max(1, mContainer.getCellRow());
				float delay = row / rows * 0.5f;
				float p = Math.signum(progress) * Math.max(0, Math.min(1, (Math.abs(progress) - delay) / (1 - delay)));
				canvas.translate(p * mScreenSize, 0);
				return 255;
			}
		});
	}
}
