// Stand-in for the com.go.gl engine: a container whose screens a sub-screen effector draws.
package com.go.gl.scroller.effector.subscreeneffector;

import com.go.gl.graphics.GLCanvas;

public interface SubScreenContainer extends com.go.gl.scroller.ScreenScrollerListener {
	void drawScreen(GLCanvas canvas, int screen);

	void drawScreen(GLCanvas canvas, int screen, int alpha);
}
