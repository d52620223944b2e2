// Stand-in for the com.go.gl engine: a shader program (no GL program is compiled; bind() answers false).
package com.go.gl.graphics;

public abstract class GLShaderProgram {
	protected final String mVertexShader;
	protected final String mFragmentShader;
	private boolean mRegistered;

	protected GLShaderProgram() {
		this(null, null);
	}

	public GLShaderProgram(String vertexShader, String fragmentShader) {
		mVertexShader = vertexShader;
		mFragmentShader = fragmentShader;
	}

	public void registerStatic() {
		mRegistered = true;
	}

	public void register() {
		mRegistered = true;
	}

	public void unregister() {
		mRegistered = false;
	}

	public boolean isRegistered() {
		return mRegistered;
	}

	/** Called when GL objects were lost; the program is made again on its next use. */
	public void onTextureInvalidate() {
	}

	/** Binds the program for drawing; with no GL context there is none, so false. */
	public boolean bind() {
		return false;
	}

	protected boolean onProgramCreated() {
		return true;
	}

	protected int getUniformLocation(String name) {
		return -1;
	}

	protected int getAttribLocation(String name) {
		return -1;
	}
}
