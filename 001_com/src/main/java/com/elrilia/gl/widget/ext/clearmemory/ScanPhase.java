/*
 * The scan stage. On each update it maps step to a counted percent and a fade value. draw2 fades
 * in the background, the two side lights, the circle light and the percent text together with that
 * same alpha. onEnd writes the exact final percent.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import com.go.gl.graphics.GLCanvas;

/**
 * The first stage of the clean: the screen band slides in and its light sweeps from the sides to
 * the circle, while the percent counts up to the memory in use.
 */
class ScanPhase extends ClearPhase {
	int percent;
	float progress;

	ScanPhase(MemoryClearEffectLayer layer, long start, long end) {
		super(layer, start, end);
		interpolator = MemoryClearEffectLayer.easeInOutInterpolator;
	}

	@Override
	void onStart() {
		// Reset at each start, so a repeated clean counts up from 0 again.
		percent = 0;
	}

	@Override
	void update(float step) {
		progress = step;
		// Truncated toward zero: with memoryPercent 75, step 0.5 gives 37 (from 37.5).
		percent = (int) (MemoryClearEffectLayer.memoryPercent * step);
		if (layer.cleanerPercentText != null) {
			layer.cleanerPercentText.setText(percent + "%");
		}
	}

	@Override
	void draw2(GLCanvas canvas) {
		// Every element shares this alpha; progress 0.5 gives 127.
		final int alpha = (int) (255 * progress);
		if (layer.screenBackground != null) {
			layer.screenBackground.setAlpha(alpha);
			layer.screenBackground.draw(canvas);
		}
		// The side lights are drawn only when both exist, so one is never shown without the other.
		if (layer.screenLightLeft != null && layer.screenLightRight != null) {
			layer.screenLightLeft.setAlpha(alpha);
			layer.screenLightLeft.draw(canvas);
			layer.screenLightRight.setAlpha(alpha);
			layer.screenLightRight.draw(canvas);
		}
		if (layer.screenLightCircle != null) {
			layer.screenLightCircle.setAlpha(alpha);
			layer.screenLightCircle.draw(canvas);
		}
		if (layer.cleanerPercentText != null) {
			layer.cleanerPercentText.setAlpha(alpha);
			layer.cleanerPercentText.draw(canvas);
		}
	}

	@Override
	void onEnd() {
		// Truncation can leave the last update short, for example 74 at step 0.99, so the exact
		// value is written when the stage ends.
		if (layer.cleanerPercentText != null) {
			layer.cleanerPercentText.setText(MemoryClearEffectLayer.memoryPercent + "%");
		}
	}
}
