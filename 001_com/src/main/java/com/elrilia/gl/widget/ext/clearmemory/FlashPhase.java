/*
 * The flash stage. On each update, step chooses the light or the normal set of the layer's three
 * lightning drawables. draw2 draws the background, the chosen lightning and the percent text, all
 * at full opacity.
 */
package com.elrilia.gl.widget.ext.clearmemory;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

/**
 * The second stage of the clean: the lightning flashes, its light and normal icons taking turns
 * five times.
 */
class FlashPhase extends ClearPhase {
	GLDrawable left;
	GLDrawable right;
	GLDrawable center;

	FlashPhase(MemoryClearEffectLayer layer, long start, long end) {
		super(layer, start, end);
	}

	@Override
	void update(float step) {
		// Splits step into ten slots and alternates between them: 0 to 0.1 is light, 0.1 to 0.2
		// normal, and so on. Example: step 0.35 gives slot 3, which is odd, so the normal set is
		// shown; step 1.0 gives 10, the light set.
		if ((int) (step * 10) % 2 == 0) {
			left = layer.lightningLeftLight;
			right = layer.lightningRightLight;
			center = layer.lightningLight;
		} else {
			left = layer.lightningLeftNormal;
			right = layer.lightningRightNormal;
			center = layer.lightningNormal;
		}
	}

	@Override
	void draw2(GLCanvas canvas) {
		// The background is drawn at full alpha here, undoing any fade left on it by the scan
		// stage.
		if (layer.screenBackground != null) {
			layer.screenBackground.setAlpha(255);
			layer.screenBackground.draw(canvas);
		}
		// The three drawables stay null until the first update, so a draw before it shows only the
		// background and the text.
		if (left != null) {
			left.draw(canvas);
		}
		if (right != null) {
			right.draw(canvas);
		}
		if (center != null) {
			center.draw(canvas);
		}
		if (layer.cleanerPercentText != null) {
			layer.cleanerPercentText.setAlpha(255);
			layer.cleanerPercentText.draw(canvas);
		}
	}
}
