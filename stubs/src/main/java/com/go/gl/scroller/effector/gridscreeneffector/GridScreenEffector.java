// Stand-in for the com.go.gl engine: GridScreenEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class GridScreenEffector implements com.go.gl.scroller.ScreenScrollerEffector {
}
