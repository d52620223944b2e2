// Stand-in for the com.go.gl engine: CuboidScreenEffector.
package com.go.gl.scroller.effector.subscreeneffector;

public class CuboidScreenEffector extends MSubScreenEffector {
}
