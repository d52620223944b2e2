/*
 * Draws a texture tinted by a hue color and faded by an alpha that runs from a top value to a
 * bottom value down the texture's y coordinate. onDraw packs the two scaled alphas into the render
 * context, and onRender reads them back as shader uniforms.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.ext.HSVShaderWrapper;

public class FadeHueShaderWrapper extends HSVShaderWrapper {
	private FadeHueShader shader;

	private float alphaTop;
	private float alphaBottom;

	public FadeHueShaderWrapper() {
		createShader();
	}

	/**
	 * 设置所需渐变alpha值
	 * 
	 * @param alphaTop
	 *            渐变alpha的上限
	 * @param alphaBottom
	 *            渐变alpha的下限
	 */
	public void setAlphas(float alphaTop, float alphaBottom) {
		this.alphaTop = alphaTop;
		this.alphaBottom = alphaBottom;
	}

	void createShader() {
		if (shader == null) {
			// The fragment alpha is top + (bottom - top) * t, with t = 1 - (1 - y)^2. So y 0 gives
			// the top value, y 1 the bottom value and y 0.5 three quarters of the way; the color
			// is uHues * green + blue.
			shader = new FadeHueShader("uniform\tmat4 uMVPMatrix;\nattribute\tvec3 aPosition;\nattribute\tvec2 aTexCoord;\nvarying\tvec2 vTextureCoord;\nvoid main()\n{\n\tgl_Position = uMVPMatrix * vec4(aPosition, 1.);\n\tvTextureCoord = aTexCoord;\n}\n",
					"precision mediump float;\nvarying\tvec2 vTextureCoord;\nuniform\tsampler2D sTexture;\nuniform\tvec3 uHues;\nuniform\tfloat uAlphaTop;\nuniform\tfloat uAlphaBottom;\nvoid main()\n{\n\tvec4 dst = texture2D(sTexture, vTextureCoord);\n\tfloat dAlpha = uAlphaBottom - uAlphaTop;\n\tfloat t = 1.0 - (1.0 - vTextureCoord.y) * (1.0 - vTextureCoord.y);\n\tdAlpha = dAlpha * t + uAlphaTop;\n\tgl_FragColor = vec4(uHues * dst.g + dst.b, dst.a) * dAlpha;\n}\n");
			shader.register();
		}
	}

	@Override
	public void onDraw(RenderContext context) {
		final float[] color = context.color;
		final float alpha = context.alpha;

		// Alpha is forced to 1 for the base draw. Afterwards context.alpha carries alpha *
		// alphaTop and color[3] carries alpha * alphaBottom into onRender.
		context.alpha = 1;
		super.onDraw(context);
		context.alpha = alpha * alphaTop;
		color[3] = alpha * alphaBottom;
	}

	@Override
	public GLShaderProgram onRender(RenderContext context) {
		final FadeHueShader shader = this.shader;
		// Returns null when the shader was unregistered or cannot be bound.
		if (shader == null || !shader.bind()) {
			return null;
		}

		shader.setHues(context.color);
		shader.setMatrix(context.matrix, 0);
		shader.setAlphaUniforms(context.alpha, context.color[3]);
		return this.shader;
	}

	@Override
	public void unregister() {
		super.unregister();
		if (shader != null) {
			shader.unregister();
			// Once the field is null, a later createShader call builds and registers a new
			// program.
			shader = null;
		}
	}

}
