/*
 * Layers a background drawable shifted by the negated offsets, the inherited sprite-sheet frame,
 * and a particle effect at screen center. The sprite-sheet and particles draw only while running
 * is set. The view then invalidates itself every frame so the particles keep advancing.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.ScreenUtil;


import android.content.BroadcastReceiver;

import com.go.gl.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.go.gl.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.gl.widget.ext.GLAnimationView;

public class BatterySaverAnimationView extends GLAnimationView {

	private SpriteBatch spriteBatch;
	private ParticleEffect particleEffect;
	private GLDrawable drawable2;
	private boolean running;
	private int offsetX;
	private int offsetY;

	private BroadcastReceiver screenReceiver;

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (drawable2 != null) {
			canvas.save();
			canvas.translate(-offsetX, -offsetY);
			drawable2.draw(canvas);
			canvas.restore();
		}
		if (running) {
			super.onDraw(canvas);
			// Resetting a finished effect keeps the particles emitting without end.
			if (particleEffect.isComplete()) {
				particleEffect.reset();
			}

			spriteBatch.setMVPMatrix(canvas);
			spriteBatch.begin(canvas);
			canvas.translate(ScreenUtil.screenWidth * 0.5f,
					ScreenUtil.screenHeight * 0.5f);
			canvas.scale(5.0f, 5.0f);
			// The matrix is reloaded after the move to screen center and the fivefold scale, so
			// particles at the origin appear centered at five times their size.
			spriteBatch.setMVPMatrix(canvas);
			// The frame delta is scaled by 0.001, so 16 becomes 0.016.
			particleEffect.draw(spriteBatch,
					((float) canvas.getDeltaDrawingTime()) * 0.001f);
			invalidate();
			spriteBatch.end();

		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Unregisters only when a receiver exists.
		if (screenReceiver != null) {
			this.getContext().unregisterReceiver(screenReceiver);
		}
		if (drawable2 != null) {
			drawable2.clear();
		}
	}
}
