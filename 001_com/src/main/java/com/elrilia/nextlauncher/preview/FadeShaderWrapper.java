/*
 * Wraps one FadeShader, which is built and registered in the constructor, and hands it out as the
 * program to render with. onRender binds it, loads the context matrix and both fade alphas scaled
 * by the context alpha, and returns it. It returns null if binding fails or after unregister has
 * released the shader.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.RenderContext;

public class FadeShaderWrapper extends GLShaderWrapper{

	private float topAlpha = 1.0f;
	
	private float bottomAlpha = 0.0f;
	
	private FadeShader fadeShader;
	
	public FadeShaderWrapper() {
		createShader();
	}
	
	void createShader() {
		if (fadeShader == null) {
			// The fragment shader multiplies the texel by uAlphaTop + (uAlphaBottom - uAlphaTop) *
			// t, where t = 1 - (1 - y)^2. Texture y = 0 gets the top alpha and y = 1 the bottom
			// alpha. At y = 0.5, t = 0.75, so with alphas 1 and 0 the factor is 0.25.
			fadeShader = new FadeShader(
					  "uniform\tmat4 uMVPMatrix;\n"
					+ "attribute\tvec3 aPosition;\n"
					+ "attribute\tvec2 aTexCoord;\n"
					+ "varying\tvec2 vTextureCoord;\n"
					+ "void main()\n"
					+ "{\n"
					+ "\tgl_Position = uMVPMatrix * vec4(aPosition, 1.);\n"
					+ "\tvTextureCoord = aTexCoord;\n"
					+ "}\n"
					,
					 "precision mediump float;\n"
					+ "varying\tvec2 vTextureCoord;\n"
					+ "uniform\tsampler2D sTexture;\n"
					+ "uniform\tfloat uAlphaTop;\n"
					+ "uniform\tfloat uAlphaBottom;\n"
					+ "void main()\n"
					+ "{\n"
					+ "\tfloat dAlpha = uAlphaBottom - uAlphaTop;\n"
					+ "\tfloat t = 1.0 - (1.0 - vTextureCoord.y) * (1.0 - vTextureCoord.y);\n"
					+ "\tdAlpha = dAlpha * t + uAlphaTop;\n"
					+ "\tgl_FragColor = texture2D(sTexture, vTextureCoord)* dAlpha;\n"
					+ "}\n"
					);
			
			fadeShader.register();
		}
	}
	
	public void setTopAlpha(float alpha) {
		this.topAlpha = alpha;
	}
	
	@Override
	public void onDraw(RenderContext rc) {
	}

	@Override
	protected boolean onProgramCreated() {
		return true;
	}

	@Override
	protected void onProgramBind() {
		
	}

	@Override
	public GLShaderProgram onRender(RenderContext rc) {
		// Reads the field once into a local, so the null check and the bind test apply to the same
		// instance.
		FadeShader _fadeShader = fadeShader;
		if (_fadeShader != null && _fadeShader.bind()){
			fadeShader.setMatrix(rc.matrix, 0);
			// Both ends are multiplied by the context alpha: with rc.alpha 0.5 and topAlpha 1, the
			// top is drawn at 0.5.
			fadeShader.setAlphas(rc.alpha * topAlpha, rc.alpha * bottomAlpha);

			return fadeShader;
		}

		return null;
	}
	
	@Override
	public void unregister() {
		super.unregister();
		
		if (fadeShader != null){
			fadeShader.unregister();
			fadeShader = null;
		}
	}
	
}
