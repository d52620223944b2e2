// Stand-in for the com.go.gl engine: ColorGLObjectRender.
package com.go.gl.graphics.geometry;

public class ColorGLObjectRender {
}
