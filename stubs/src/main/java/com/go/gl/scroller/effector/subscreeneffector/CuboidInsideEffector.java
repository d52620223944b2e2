// Stand-in for the com.go.gl engine: CuboidInsideEffector.
package com.go.gl.scroller.effector.subscreeneffector;

public class CuboidInsideEffector extends MSubScreenEffector {
}
