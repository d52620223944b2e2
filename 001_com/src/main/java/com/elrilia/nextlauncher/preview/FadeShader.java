/*
 * Shader program for a vertical alpha fade: once the base program is created, it looks up the two
 * fade uniforms that setAlphas writes.
 */
package com.elrilia.nextlauncher.preview;

import android.opengl.GLES20;

import com.go.gl.graphics.TextureShader;

class FadeShader  extends TextureShader{
	
	protected int alphaTopLocation;
	
	protected int alphaBottomLocation;
	
	public FadeShader(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}
	
	@Override
	protected boolean onProgramCreated() {
		if (!super.onProgramCreated()){
			return false;
		}
		
		alphaTopLocation = getUniformLocation("uAlphaTop");
		alphaBottomLocation = getUniformLocation("uAlphaBottom");
		
		return true;
	}
	
	/**
	 * Call only while this program is bound, because glUniform1f writes to whichever program is
	 * current.
	 */
	public void setAlphas(float topAlpha, float bottomAlpha) {
		GLES20.glUniform1f(alphaTopLocation, topAlpha);
		GLES20.glUniform1f(alphaBottomLocation, bottomAlpha);
	}

}
