// Stand-in for the com.go.gl engine: GLCircle.
package com.go.gl.graphics.geometry;

public class GLCircle {
}
