// Stand-in for the com.go.gl engine: a grid container laid on a cylinder.
package com.go.gl.scroller.effector.gridscreeneffector;

public interface GridScreen3DContainer extends GridScreenContainer {
	float getRadius();

	float getContainerTransZ();

	float getShowSurfaceAngle();
}
