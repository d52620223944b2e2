// Stand-in for the com.go.gl engine: GLGrid.
package com.go.gl.graphics.geometry;

public class GLGrid {
}
