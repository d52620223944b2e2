// Stand-in for the com.go.gl engine: FlipEffector.
package com.go.gl.scroller.effector.subscreeneffector;

public class FlipEffector extends MSubScreenEffector {
}
