// Stand-in for the com.go.gl engine: a container of screens made of grid cells, drawn cell by cell by a grid effector.
package com.go.gl.scroller.effector.gridscreeneffector;

import com.go.gl.graphics.GLCanvas;

public interface GridScreenContainer extends com.go.gl.scroller.ScreenScrollerListener {
	void drawScreenCell(GLCanvas canvas, int screen, int cell);

	void drawScreenCell(GLCanvas canvas, int screen, int cell, int alpha);

	int getCellRow();

	int getCellCol();

	int getCellCount();

	int getCellWidth();

	int getCellHeight();

	void drawScreenBackground(GLCanvas canvas, int screen);
}
