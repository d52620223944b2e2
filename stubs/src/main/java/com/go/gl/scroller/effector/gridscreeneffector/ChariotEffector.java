// Stand-in for the com.go.gl engine: ChariotEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class ChariotEffector extends MGridScreenEffector {
}
