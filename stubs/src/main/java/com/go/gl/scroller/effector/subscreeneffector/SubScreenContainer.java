// Stand-in for the com.go.gl engine: SubScreenContainer.
package com.go.gl.scroller.effector.subscreeneffector;

public interface SubScreenContainer {
}
