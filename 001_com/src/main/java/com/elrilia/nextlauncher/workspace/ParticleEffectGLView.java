/*
 * Draws an optional offset background, then the inherited sprite-sheet frame, then a
 * caller-supplied particle effect placed at particleX and particleY. The particles are drawn on
 * every frame, and every frame requests another redraw.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.go.gl.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.gl.widget.ext.GLAnimationView;

public class ParticleEffectGLView extends GLAnimationView {

	private SpriteBatch spriteBatch;
	private ParticleEffect particleEffect;
	private GLDrawable drawable3;
	private int offsetX;
	private int offsetY;
	private int particleX;
	private int particleY;

	public ParticleEffectGLView(SpriteBatch spriteBatch, ParticleEffect particleEffect) {
		this.spriteBatch = spriteBatch;
		this.particleEffect = particleEffect;
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (drawable3 != null) {
			drawable3.clear();
		}
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (drawable3 != null) {
			canvas.save();
			canvas.translate(-offsetX, -offsetY);
			drawable3.draw(canvas);
			canvas.restore();
		}
		// The sprite-sheet is drawn before the particles so the particles land on top.
		super.onDraw(canvas);
		if (particleEffect.isComplete()) {
			particleEffect.reset();
		}
		spriteBatch.setMVPMatrix(canvas);
		spriteBatch.begin(canvas);

		canvas.translate(particleX, particleY);
		// The translation comes after begin, so the matrix is reloaded to put the effect origin at
		// particleX and particleY.
		spriteBatch.setMVPMatrix(canvas);
		// The delta is scaled by 0.001, so 20 advances the effect by 0.02.
		particleEffect.draw(spriteBatch,
				((float) canvas.getDeltaDrawingTime()) * 0.001f);
		invalidate();
		spriteBatch.end();
	}
}
