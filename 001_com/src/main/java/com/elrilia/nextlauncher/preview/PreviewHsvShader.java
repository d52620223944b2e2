/*
 * Draws a texture through an HsvTextureShader in which green scales a tint color, blue is added,
 * and alpha fades vertically between two factors. setAlphas stores those factors, and onDraw folds
 * them into the context's alpha and color[3]. onRender binds the shader and feeds it the tint, the
 * matrix and both alphas from the context. unregister releases the inner shader and clears it, and
 * createShader only builds one while none exists.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.ext.HSVShaderWrapper;

public class PreviewHsvShader extends HSVShaderWrapper {
    private HsvTextureShader shader;
    private float alphaTop;
    private float alphaBottom;
    
	/**
	 * Alpha eases from uAlphaTop at y=0 to uAlphaBottom at y=1 with t = 1-(1-y)^2, so y=0.5 gives
	 * t=0.75. The result multiplies the whole color, alpha included.
	 */
	private static final String fs = "precision mediump float;\n"
		+ "varying\tvec2 vTextureCoord;\n"
		+ "uniform\tsampler2D sTexture;\n"
		+ "uniform\tvec3 uHues;\n"
		+ "uniform\tfloat uAlphaTop;\n"
		+ "uniform\tfloat uAlphaBottom;\n"
		+ "void main()\n"
		+ "{\n"
		+ "\tvec4 dst = texture2D(sTexture, vTextureCoord);\n"
		+ "\tfloat dAlpha = uAlphaBottom - uAlphaTop;\n"
		+ "\tfloat t = 1.0 - (1.0 - vTextureCoord.y) * (1.0 - vTextureCoord.y);\n"
		+ "\tdAlpha = dAlpha * t + uAlphaTop;\n"
		+ "\tgl_FragColor = vec4(uHues * dst.g + dst.b, dst.a) * dAlpha;\n"
		+ "}\n";

	public PreviewHsvShader() {
		createShader();
	}
	
    /**
     * 创建Shader对象
     */
	void createShader() {
		if (shader == null) {
	        shader = new HsvTextureShader("uniform\tmat4 uMVPMatrix;\n"
	        		+ "attribute\tvec3 aPosition;\n"
	        		+ "attribute\tvec2 aTexCoord;\n"
	        		+ "varying\tvec2 vTextureCoord;\n"
	        		+ "void main()\n"
	        		+ "{\n"
	        		+ "\tgl_Position = uMVPMatrix * vec4(aPosition, 1.);\n"
	        		+ "\tvTextureCoord = aTexCoord;\n"
	        		+ "}\n", fs);
	        shader.register();
		}
	}
	
	public void setAlphas(float top, float bottom) {
		alphaTop = top;
		alphaBottom = bottom;
	}

	@Override
	public void onDraw(RenderContext context) {
		final float[] color = context.color;
		float alpha = context.alpha;
		context.alpha = 1;
		super.onDraw(context);
		// This leaves the parent alpha scaled by each end: alpha 0.8 with top 0.5 and bottom 1
		// gives 0.4 and 0.8, which onRender reads back as the shader's two alphas.
		context.alpha = alpha * alphaTop;
		color[3] = alpha * alphaBottom;
	}

	/**
	 * 渲染对象
	 */
	@Override
	public GLShaderProgram onRender(RenderContext context) {
		GLShaderProgram program = null; 
        if (shader != null) {
        	if (shader.bind()) {
				// The first three floats of context.color serve as the tint that the green channel
				// scales.
				shader.setHues(context.color);
				shader.setMatrix(context.matrix, 0);
				shader.setAlphas(context.alpha, context.color[3]);
				program = shader;
        	}
        }
		return program;
	}
	
	@Override
    public void unregister() {
        super.unregister();
        if (shader != null) {
        	shader.unregister();
        	shader = null;
        }
	}
}
