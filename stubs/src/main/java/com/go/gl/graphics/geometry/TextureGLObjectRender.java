// Stand-in for the com.go.gl engine: TextureGLObjectRender.
package com.go.gl.graphics.geometry;

public class TextureGLObjectRender {
}
