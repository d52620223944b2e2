/*
 * Wraps a GLSL program: once the program is created it looks up the uAlphaTop, uAlphaBottom and
 * uHues uniforms, then uploads values to them through GLES20.
 */
package com.elrilia.nextlauncher.preview;

import android.opengl.GLES20;

import com.go.gl.graphics.TextureShader;

/**
 * 用于颜色渐变 绘制过程中获取每个点的高度，并且叠加颜色渐变效果
 * 
 * 
 */
class FadeHueShader extends TextureShader {
	protected int alphaTopLocation;// 渐变度变量标识
	protected int alphaBottomLocation;// 渐变度变量标识

	protected int huesLocation;// 叠加色变量标识

	public FadeHueShader(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	/**
	 * glUniform writes to the currently bound program, so these setters belong after bind().
	 */
	public void setAlphaUniforms(float alphaTop, float alphaBottom) {
		GLES20.glUniform1f(alphaTopLocation, alphaTop);
		GLES20.glUniform1f(alphaBottomLocation, alphaBottom);
	}

	public void setHues(float[] hues) {
		GLES20.glUniform3fv(huesLocation, 1, hues, 0);
	}

	@Override
	protected boolean onProgramCreated() {
		// Locations are looked up only if the base class built the program.
		if (!super.onProgramCreated()) {
			return false;
		}

		alphaTopLocation = getUniformLocation("uAlphaTop");
		alphaBottomLocation = getUniformLocation("uAlphaBottom");
		huesLocation = getUniformLocation("uHues");
		return true;
	}
}
