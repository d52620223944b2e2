// Stand-in for the com.go.gl engine: a shader program drawing a texture with a matrix.
package com.go.gl.graphics;

import android.util.SparseArray;

public class TextureShader extends GLShaderProgram {
	private static final SparseArray<TextureShader> sShaders = new SparseArray<TextureShader>();

	public TextureShader(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	/** The shared texture shader of a kind. */
	public static TextureShader getShader(int type) {
		TextureShader shader = sShaders.get(type);
		if (shader == null) {
			shader = new TextureShader(null, null);
			sShaders.put(type, shader);
		}
		return shader;
	}

	public void setMatrix(float[] m, int offset) {
	}

	public void setAlpha(float alpha) {
	}

	/** Feeds the position attribute from the buffer, components floats a vertex. */
	public void setPosition(java.nio.Buffer buffer, int components) {
	}

	/** Feeds the texture coordinate attribute from the buffer, components floats a vertex. */
	public void setTexCoord(java.nio.Buffer buffer, int components) {
	}
}
