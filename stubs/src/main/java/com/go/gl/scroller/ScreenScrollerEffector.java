// Stand-in for the com.go.gl engine: ScreenScrollerEffector.
package com.go.gl.scroller;

public interface ScreenScrollerEffector {
}
