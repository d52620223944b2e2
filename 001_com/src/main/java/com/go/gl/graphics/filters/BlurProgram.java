/*
 * Wraps a texture shader for the blur passes and caches three uniform locations once the program
 * is created, so the setters can upload strength, texel step and color.
 */
package com.go.gl.graphics.filters;

import android.opengl.GLES20;

import com.go.gl.graphics.TextureShader;

class BlurProgram extends TextureShader {
	int invTargetSizeLocation, colorLocation, strengthLocation;
	
	public BlurProgram(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	void setStrength(float strength) {
		GLES20.glUniform1f(strengthLocation, strength);
	}
	
	void setInvTargetSize(float x, float y) {
		GLES20.glUniform2f(invTargetSizeLocation, x, y);
	}
	
	void setColor(float[] color) {
		GLES20.glUniform4fv(colorLocation, 1, color, 0);
	}
	
	@Override
	protected boolean onProgramCreated() {
		// Base setup must succeed first. The setters call glUniform, which writes to whichever
		// program is currently in use, so they only take effect while this one is bound.
		if (!super.onProgramCreated()) {
			return false;
		}
		
		invTargetSizeLocation = getUniformLocation("uInvTargetSize");
		colorLocation = getUniformLocation("uColor");
		strengthLocation = getUniformLocation("uStrength");
		return true;
	}
	
	@Override
	public String toString() {
		return "BlurShader2";
	}
}
