// Stand-in for the com.go.gl engine: ChordEffector.
package com.go.gl.scroller.effector.gridscreeneffector;

public class ChordEffector extends MGridScreenEffector {
}
