// Stand-in for the com.go.gl engine: BlurGLDrawable.
package com.go.gl.graphics.ext;

public class BlurGLDrawable extends com.go.gl.graphics.GLDrawable {
}
