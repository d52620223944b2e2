// Stand-in for the com.go.gl engine: CylinderEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class CylinderEffector extends MGridScreenEffector {
}
