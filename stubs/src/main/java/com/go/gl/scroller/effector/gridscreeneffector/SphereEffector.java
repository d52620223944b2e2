// Stand-in for the com.go.gl engine: SphereEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class SphereEffector extends MGridScreenEffector {
}
