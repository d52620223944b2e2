// Stand-in for the com.go.gl engine: MGridScreenEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public abstract class MGridScreenEffector {
}
