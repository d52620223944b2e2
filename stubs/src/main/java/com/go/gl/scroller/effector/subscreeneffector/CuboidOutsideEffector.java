// Stand-in for the com.go.gl engine: CuboidOutsideEffector.
package com.go.gl.scroller.effector.subscreeneffector;

public class CuboidOutsideEffector extends MSubScreenEffector {
}
