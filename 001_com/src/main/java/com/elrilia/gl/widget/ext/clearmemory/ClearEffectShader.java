/*
 * A pass-through texture shader whose default vertex stage transforms aPosition by uMVPMatrix and
 * forwards aTexCoord, while the fragment stage outputs the inputImageTexture sample unchanged.
 * Callers set input and output sizes, both starting at 1, and read back only the output size.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import com.go.gl.graphics.TextureShader;

public class ClearEffectShader extends TextureShader {

	private int inputWidth = 1;
	private int inputHeight = 1;
	private int outputWidth = 1;
	private int outputHeight = 1;

	/**
	 * Custom vertex and fragment sources go straight to TextureShader, so this constructor drops
	 * the pass-through sources of the no-argument one.
	 */
	public ClearEffectShader(String vs, String fs) {
		super(vs, fs);
	}

	public ClearEffectShader() {
		super(
						"attribute vec4 aPosition;\n"
					+ "attribute vec2 aTexCoord;\n"
					+ "uniform mat4 uMVPMatrix;\n" 
					+ " \n"
					+ "varying vec2 textureCoordinate;\n" 
					+ " \n"
					+ "void main()\n"
					+ "{\n"
					+ "    gl_Position = uMVPMatrix * aPosition;\n"
					+ "    textureCoordinate = aTexCoord;\n"
					+ "}",
					
						"varying highp vec2 textureCoordinate;\n"
					+ " \n"
					+ "uniform sampler2D inputImageTexture;\n" 
					+ " \n"
					+ "void main()\n"
					+ "{\n"
					+ "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
					+ "}");
	}
	
	/**
	 * Only stored here; this class offers no getter for the input size.
	 */
	public void setInputSize(int width, int height) {
		inputWidth = width;
		inputHeight = height;
	}
	
	public void setOutputSize(int width, int height) {
		outputWidth = width;
		outputHeight = height;
	}
	
	public int getOutputWidth() {
		return outputWidth;
	}
	
	public int getOutputHeight() {
		return outputHeight;
	}

	public void prepare() {

	}

}
