// Stand-in for the com.go.gl engine: MSubScreenEffector.
package com.go.gl.scroller.effector.subscreeneffector;

public abstract class MSubScreenEffector {
}
