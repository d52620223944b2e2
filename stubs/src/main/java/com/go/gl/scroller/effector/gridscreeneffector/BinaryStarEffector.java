// Stand-in for the com.go.gl engine: BinaryStarEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class BinaryStarEffector extends MGridScreenEffector {
}
