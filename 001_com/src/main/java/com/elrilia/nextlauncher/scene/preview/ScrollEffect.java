/*
 * Draws the host's current page scaled about the page centre, with the scale tied to progress.
 * setMode picks the direction and restarts progress at 0, and setProgress moves it along. draw
 * reads the host's target scale, size and current screen afresh on every frame.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.go.gl.graphics.GLCanvas;

/**
 * Draws the current screen while the preview opens (mode 2) or closes (mode 3): the screen shrinks
 * from full size to the preview scale, or grows back, as the progress goes from 0 to 1.
 */
class ScrollEffect {
	private final PreviewHost host;
	private int mode;
	private float progress;

	ScrollEffect(PreviewHost host) {
		this.host = host;
	}

	void setMode(int mode) {
		this.mode = mode;
		progress = 0;
	}

	void setProgress(float progress) {
		this.progress = progress;
	}

	void draw(GLCanvas canvas) {
		float target = host.getScale();
		// Mode 3 runs from target up to 1, and any other mode runs from 1 down to target. With
		// target 0.5 and progress 0.4, mode 3 gives 0.7 and mode 2 gives 0.8.
		float scale = mode == 3 ? target + (1 - target) * progress : 1 + (target - 1) * progress;
		float centerX = host.getWidth() / 2f;
		float centerY = -host.getHeight() / 2f;
		// Translating to the centre, scaling and translating back scales about the centre;
		// restoring to the saved count keeps later draws unscaled.
		int save = canvas.save();
		canvas.translate(centerX, centerY);
		canvas.scale(scale, scale);
		canvas.translate(-centerX, -centerY);
		host.drawScreen(canvas, host.getCurrentScreen());
		canvas.restoreToCount(save);
	}
}
