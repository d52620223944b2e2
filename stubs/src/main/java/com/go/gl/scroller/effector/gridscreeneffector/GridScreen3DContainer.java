// Stand-in for the com.go.gl engine: GridScreen3DContainer.
package com.go.gl.scroller.effector.gridscreeneffector;

public interface GridScreen3DContainer extends GridScreenContainer {
}
