// Stand-in for the com.go.gl engine: a shader wrapper shifting hue, saturation and value; onDraw keeps them in the render context's color.
package com.go.gl.graphics.ext;

import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.RenderContext;

public class HSVShaderWrapper extends GLShaderWrapper {
	protected float mHue;
	protected float mSaturation = 1;
	protected float mValue = 1;

	public void setHue(float hue) {
		mHue = hue;
	}

	public void setSaturation(float saturation) {
		mSaturation = saturation;
	}

	public void setValue(float value) {
		mValue = value;
	}

	/** The drawable is drawn through this wrapper from now on. */
	public void setDrawableHsvEnabled(com.go.gl.graphics.GLDrawable drawable) {
		if (drawable != null) {
			drawable.setShaderWrapper(this);
		}
	}

	@Override
	protected boolean onProgramCreated() {
		return true;
	}

	@Override
	protected void onProgramBind() {
	}

	@Override
	public void onDraw(RenderContext rc) {
		rc.color[0] = mHue;
		rc.color[1] = mSaturation;
		rc.color[2] = mValue;
		rc.color[3] = 1;
	}

	@Override
	public GLShaderProgram onRender(RenderContext rc) {
		return null;
	}
}
