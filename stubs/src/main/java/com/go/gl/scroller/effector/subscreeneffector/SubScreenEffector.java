// Stand-in for the com.go.gl engine: SubScreenEffector.
package com.go.gl.scroller.effector.subscreeneffector;

public class SubScreenEffector implements com.go.gl.scroller.ScreenScrollerEffector {
}
