// Stand-in for the com.go.gl engine: GLDragListener.
package com.go.gl.widget;

public interface GLDragListener {
}
