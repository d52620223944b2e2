// Stand-in for the com.go.gl engine: a shader chosen at render time, which hands back the program to draw with.
package com.go.gl.graphics;

public abstract class GLShaderWrapper extends GLShaderProgram {
	protected GLShaderWrapper() {
	}

	@Override
	protected abstract boolean onProgramCreated();

	protected abstract void onProgramBind();

	public abstract void onDraw(RenderContext rc);

	public abstract GLShaderProgram onRender(RenderContext rc);
}
