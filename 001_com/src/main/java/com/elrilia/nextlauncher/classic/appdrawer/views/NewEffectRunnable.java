package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.graphics.BitmapGLDrawable;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

/**
 * Animates a drawable by moving its texture window across a sheet two cells wide and three cells
 * tall, one cell per step.
 */
public class NewEffectRunnable implements Runnable {
	private BitmapGLDrawable mDrawable;
	private int frameIndex;
	/**
	 * Starts at 0, so the first run always advances a frame.
	 */
	private long lastUpdateTime = 0;

	public NewEffectRunnable(BitmapGLDrawable drawable) {
		AppDrawerLog.debug(this.getClass(), "NewEffectRunnable", "new()");
		mDrawable = drawable;
	}

	public void setDrawable(BitmapGLDrawable drawable) {
		mDrawable = drawable;
	}

	@Override
	public void run() {
		long currentTime = System.currentTimeMillis();

		long timePassed = currentTime - lastUpdateTime;

		// Step to the next frame of the 2x3 texture sheet at most every 100 ms
		if ((timePassed) > 100) {
			lastUpdateTime = currentTime;

			// Frames fill row by row; frame 3 is row 1, column 1, giving texture coordinates (0.5,
			// 0.333, 1.0, 0.667).
			int row = frameIndex / 2;
			int col = frameIndex % 2;

			// The counter wraps only after row and column are taken, so index 5 still selects row
			// 2 before the counter resets.
			frameIndex = frameIndex % 6;

			float left = (col * 1.0f) / 2.0f;
			float top = (row * 1.0f) / 3.0f;
			float right = ((col + 1) * 1.0f) / 2.0f;
			float bottom = ((row + 1) * 1.0f) / 3.0f;
			mDrawable.setTexCoord(left, top, right, bottom);
			frameIndex = (frameIndex + 1) % 6;
		}
	}
}
