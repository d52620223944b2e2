// Stand-in for the com.go.gl engine: screens on the outside faces of a box.
package com.go.gl.scroller.effector.subscreeneffector;

public class CuboidOutsideEffector extends CuboidScreenEffector {
}
