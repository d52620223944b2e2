/*
 * Installs a reflection drawable built by ReflectionBitmapTask on the owning Preview. It applies
 * the Preview's shader wrapper to the drawable, then requests a redraw.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.graphics.GLDrawable;

class ApplyReflectionTask implements Runnable{

		final ReflectionBitmapTask owner;
		final GLDrawable drawable;

		ApplyReflectionTask(ReflectionBitmapTask owner, GLDrawable drawable) {
			this.owner = owner;
			this.drawable = drawable;
		}

		@Override
		public void run() {
			owner.preview.reflectionDrawable = drawable;
			// An HSV preview shader is told about the drawable instead of being attached to it.
			if (owner.preview.shaderWrapper instanceof PreviewHsvShader) {
				((PreviewHsvShader)owner.preview.shaderWrapper).setDrawableHsvEnabled(owner.preview.reflectionDrawable);
			} else {
				drawable.setShaderWrapper(owner.preview.shaderWrapper);
			}
			owner.preview.invalidate();
		}
	}
