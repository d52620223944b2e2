// Stand-in for the com.go.gl engine: Cylinder2Effector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class Cylinder2Effector extends MGridScreenEffector {
}
