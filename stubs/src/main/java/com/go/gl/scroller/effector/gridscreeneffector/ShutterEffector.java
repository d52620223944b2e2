// Stand-in for the com.go.gl engine: ShutterEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class ShutterEffector extends MGridScreenEffector {
}
