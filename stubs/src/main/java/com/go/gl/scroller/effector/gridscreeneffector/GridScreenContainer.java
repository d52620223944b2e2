// Stand-in for the com.go.gl engine: GridScreenContainer.
package com.go.gl.scroller.effector.gridscreeneffector;

public interface GridScreenContainer {
}
