// Stand-in for the com.go.gl engine: the state handed to a Renderable (shader, texture, alpha, color, matrix).
package com.go.gl.graphics;

public class RenderContext {
	public GLShaderProgram shader;
	public Texture texture;
	public float alpha = 1;
	public final float[] color = new float[4];
	public final float[] matrix = new float[16];

	public static RenderContext acquire() {
		return new RenderContext();
	}
}
