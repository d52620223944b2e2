// Stand-in for the com.go.gl engine: FlyAwayEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class FlyAwayEffector extends MGridScreenEffector {
}
