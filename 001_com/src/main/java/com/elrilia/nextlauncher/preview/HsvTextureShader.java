/*
 * A texture shader that adds top-alpha, bottom-alpha and hue uniforms, looks up their locations
 * once the base program has been created, and sets them through two setters.
 */
package com.elrilia.nextlauncher.preview;

import android.opengl.GLES20;

import com.go.gl.graphics.TextureShader;

class HsvTextureShader extends TextureShader {
	protected int alphaTopLocation;
	protected int alphaBottomLocation;
	protected int huesLocation;

	public HsvTextureShader(String vertex, String fragment) {
		super(vertex, fragment);
	}

	@Override
	protected boolean onProgramCreated() {
		// The extra locations are only looked up when the base program creation succeeds, and the
		// failure result is passed on.
		if (super.onProgramCreated()) {
			alphaTopLocation = getUniformLocation("uAlphaTop");
			alphaBottomLocation = getUniformLocation("uAlphaBottom");
			huesLocation = getUniformLocation("uHues");
			return true;
		}
		return false;
	}

	public void setAlphas(float top, float bottom) {
		GLES20.glUniform1f(alphaTopLocation, top);
		GLES20.glUniform1f(alphaBottomLocation, bottom);
	}

	public void setHues(float[] uHues) {
		// Uploads a single vec3, so only the first three floats of the array are read.
		GLES20.glUniform3fv(huesLocation, 1, uHues, 0);
	}
}
