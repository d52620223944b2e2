/*
 * Runs on the render thread and draws one triangle strip from the owner's vertex and UV buffers.
 * The draw holds the lock on the vertex buffer, so any code that fills the buffer must synchronize
 * on the same object.
 */
package com.elrilia.nextlauncher.workspace;

import android.opengl.GLES20;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.TextureShader;

/**
 * Draws a GestureTrailRenderer's path strip on the render thread from the buffers its draw filled.
 */
class GestureTrailRenderable implements Renderable {

	final GestureTrailRenderer owner;

	GestureTrailRenderable(GestureTrailRenderer owner) {
		this.owner = owner;
	}

	@Override
	public void run(long timeStamp, RenderContext context) {
		TextureShader shader = (TextureShader) context.shader;
		// A missing texture, a failed texture bind or a failed shader bind skips the frame without
		// drawing.
		if (context.texture == null || !context.texture.bind() || !shader.bind()) {
			return;
		}
		shader.setMatrix(context.matrix, 0);
		synchronized (owner.vertexBuffer) {
			// Each point from drawnCount on has two vertices; the end point vertex comes last.
			int first = owner.drawnCount * 2;
			// For example, pointCount 10 and drawnCount 4 give a first vertex of 8 and a count of
			// 13: six points' pairs plus the end vertex.
			int count = (GestureTrailRenderer.pointCount - owner.drawnCount) * 2 + 1;
			// Each position has three floats and each texture coordinate has two.
			shader.setPosition(owner.vertexBuffer, 3);
			shader.setTexCoord(owner.uvBuffer, 2);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, first, count);
		}
	}
}
