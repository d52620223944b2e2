/*
 * Routes a drawable through a lazily created ClearEffectShader. drawWithShader swaps this wrapper
 * into the drawable, multiplies the canvas alpha by the stored alpha and draws, optionally
 * clipped. It then restores the previous alpha and wrapper. onRender creates and binds the shader
 * and feeds it the render matrix and alpha. register, unregister and onTextureInvalidate pass to
 * the shader once it exists.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import android.graphics.Rect;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.GLShaderProgram;
import com.go.gl.graphics.GLShaderWrapper;
import com.go.gl.graphics.RenderContext;

public class ClearEffectWrapper extends GLShaderWrapper {
	protected ClearEffectShader shader;
	
	/**
	 * Stored alpha, 0 to 255; 255 leaves the canvas alpha unchanged when multiplied in
	 * drawWithShader.
	 */
	protected int alpha = 255;
	
	public ClearEffectWrapper() {
		register();
	}
	
	/**
	 * Forwards only after onRender has created the shader; sizes set before that are not kept.
	 */
	public void setInputSize(int width, int height) {
		if (shader != null)
			shader.setInputSize(width, height);
	}
	
	public void setOutputSize(int width, int height) {
		if (shader != null)
			shader.setOutputSize(width, height);
	}
	
	@Override
	public void register() {
		super.register();
		if (shader != null)
			shader.register();
	}
	
	@Override
	public void unregister() {
		super.unregister();
		if (shader != null)
			shader.unregister();
	}
	
	@Override
	public void onTextureInvalidate() {
		super.onTextureInvalidate();
		if (shader != null)
			shader.onTextureInvalidate();
	}
	
	public void release() {
		unregister();
	}
	
	@Override
	protected void onProgramBind() {
	}
	
	@Override
	protected boolean onProgramCreated() {
		return false;
	}
	
	@Override
	public void onDraw(RenderContext rc) {
		
	}
	
	@Override
	public GLShaderProgram onRender(RenderContext rc) {
		GLShaderProgram program = null;
		
		// The shader is built on the first render.
		if (shader == null) {
			shader = new ClearEffectShader();
		}
		
		if (shader != null) {
			// When binding fails, null is returned and the shader gets no matrix or alpha for this
			// draw.
			if (shader.bind()) {
				program = shader;
				shader.setMatrix(rc.matrix, 0);
				shader.setAlpha(alpha);
				shader.prepare();
			}
		}

		return program;
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
	
	public void drawWithShader(GLCanvas canvas, GLDrawable drawable, Rect clipRect) {
		setOutputSize(drawable.getBounds().width(), drawable.getBounds().height());
		setInputSize(canvas.getViewportWidth(), canvas.getViewportHeight());
		
		// The previous wrapper is kept so the drawable is left as it was found once drawing ends.
		GLShaderWrapper wrapper = drawable.getShaderWrapper();
		drawable.setShaderWrapper(this);
		
		int oldAlpha = canvas.getAlpha();
		// The stored alpha is combined with whatever alpha the canvas already has; the exact old
		// value is put back afterwards.
		canvas.multiplyAlpha(alpha);
		
		if (clipRect != null) {
			canvas.save();
			canvas.clipRect(clipRect);
			drawable.draw(canvas);
			canvas.restore();
		} else {
			drawable.draw(canvas);
		}
		
		canvas.setAlpha(oldAlpha);
		drawable.setShaderWrapper(wrapper);
	}

}
