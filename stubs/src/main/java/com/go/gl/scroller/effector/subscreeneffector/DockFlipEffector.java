// Stand-in for the com.go.gl engine: DockFlipEffector.
package com.go.gl.scroller.effector.subscreeneffector;

public class DockFlipEffector extends MSubScreenEffector {
}
