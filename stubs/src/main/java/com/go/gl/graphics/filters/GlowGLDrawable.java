// Stand-in for the com.go.gl engine: GlowGLDrawable.
package com.go.gl.graphics.filters;

public class GlowGLDrawable extends com.go.gl.graphics.GLDrawable {
}
