// Stand-in for the com.go.gl engine: ZoomEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class ZoomEffector extends MGridScreenEffector {
}
