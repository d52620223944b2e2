// Stand-in for the com.go.gl engine: ScreenScrollerListener.
package com.go.gl.scroller;

public interface ScreenScrollerListener {
}
