// Stand-in for the com.go.gl engine: FlyAwayScreenEffectorForAppDrawer.
package com.go.gl.scroller.effector.subscreeneffector;

public class FlyAwayScreenEffectorForAppDrawer extends MSubScreenEffector {
}
