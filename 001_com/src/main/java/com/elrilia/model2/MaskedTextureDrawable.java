/*
 * A model subclass of AnimatedModel. Both constructors pass their arguments up unchanged. draw
 * returns at once without submeshes and otherwise only calls refreshBuffers. setBlendMode turns a
 * PorterDuff mode into the srcBlend and dstBlend factors of GLES20.
 */
package com.elrilia.model2;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import com.go.gl.graphics.GLCanvas;

/**
 * The model drawn with its bitmaps as textures, one per submesh.
 */
public class MaskedTextureDrawable extends AnimatedModel {

	public MaskedTextureDrawable(boolean managed) {
		super(managed);
	}

	public MaskedTextureDrawable(Bitmap[] bitmaps, boolean managed) {
		super(bitmaps, managed);
	}

	/**
	 * Brings the vertex buffers up to the current pose; the engine draws the submeshes from them
	 * with their textures and blend modes.
	 */
	@Override
	public void draw(GLCanvas canvas) {
		if (submeshes == null) {
			return;
		}
		refreshBuffers();
	}

	/**
	 * Sets the model's blend factors from the mode set for a submesh: ADD (or LIGHTEN) and
	 * MULTIPLY are known, any other mode draws as SRC_OVER.
	 */
	@Override
	public void setBlendMode(int index, PorterDuff.Mode mode) {
		// Missing submeshes or an index outside 0 to length - 1 leaves the blend factors as they
		// were.
		if (submeshes == null || index < 0 || index >= submeshes.length) {
			return;
		}
		// ONE, ONE gives dst + src, so ADD and LIGHTEN both blend additively.
		if (mode == PorterDuff.Mode.ADD || mode == PorterDuff.Mode.LIGHTEN) {
			srcBlend = GLES20.GL_ONE;
			dstBlend = GLES20.GL_ONE;
		} else if (mode == PorterDuff.Mode.MULTIPLY) {
			// The result is src × dst + dst × (1 - srcAlpha).
			srcBlend = GLES20.GL_DST_COLOR;
			dstBlend = GLES20.GL_ONE_MINUS_SRC_ALPHA;
		} else {
			// Source-over for a premultiplied source: src + dst × (1 - srcAlpha).
			srcBlend = GLES20.GL_ONE;
			dstBlend = GLES20.GL_ONE_MINUS_SRC_ALPHA;
		}
	}
}
