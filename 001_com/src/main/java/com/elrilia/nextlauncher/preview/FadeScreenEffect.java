/*
 * A flat variant of CubeScreenEffect that keeps all its selection, turn, drag and depth state but
 * draws no rotation. Every angle is 0, so getScreenAngle reports 0 as well. draw picks the
 * neighbour on the side the turn points to and cross-fades it with the selected screen in
 * proportion to the turn.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.graphics.GLCanvas;

/**
 * The screens side by side in one plane: only the selected one shows, and a scroll fades it out
 * while its neighbour fades in. CarouselRenderer blends it with the carousel.
 */
public class FadeScreenEffect extends CubeScreenEffect {

	public FadeScreenEffect(CarouselHost host) {
		super(host);
	}

	@Override
	float getFaceAngle(int screen) {
		return 0;
	}

	@Override
	public void draw(GLCanvas canvas, boolean skipPages) {
		int count = host.getScreenCount();
		if (count <= 0) {
			return;
		}
		// A zero or positive turn fades toward the next screen and a negative one toward the
		// previous, wrapped at both ends.
		int next = turn >= 0 ? (selectedIndex + 1) % count : ((selectedIndex - 1) % count + count) % count;
		// The fade amount is the size of the turn, capped at 1: turn 0.3 gives alpha 178 for the
		// selected screen and 76 for its neighbour.
		float part = Math.min(1, Math.abs(turn));
		int save = canvas.save();
		// Places the screen's top-left corner around the centre with no half-width box offset.
		canvas.translate(centerX - width / 2 + dragX, centerY + height / 2 - dragY, translateZ - depth);
		int alpha = canvas.getAlpha();
		drawFaded(canvas, selectedIndex, (int) (255 * (1 - part)), skipPages);
		// The neighbour is skipped when there is a single screen or the effect is at rest.
		if (next != selectedIndex && part > 0) {
			drawFaded(canvas, next, (int) (255 * part), skipPages);
		}
		canvas.setAlpha(alpha);
		canvas.restoreToCount(save);
	}

	private void drawFaded(GLCanvas canvas, int screen, int alpha, boolean reflection) {
		// The dragged screen and fully faded screens are not drawn.
		if (screen == host.getDraggingScreen() || alpha <= 0) {
			return;
		}
		int old = canvas.getAlpha();
		// Alpha multiplies into the canvas's current alpha, and the old value is put back so that
		// the next screen starts from it.
		canvas.multiplyAlpha(alpha);
		if (reflection) {
			host.drawScreenReflection(canvas, screen);
		} else {
			host.drawScreen(canvas, screen);
		}
		canvas.setAlpha(old);
	}

	/**
	 * Neighbours stand a screen and a gap apart.
	 */
	@Override
	public float getWidthWithMargin() {
		return width + host.getMinScreenGap();
	}

	@Override
	public float[] getCenterPosition() {
		float[] position = super.getCenterPosition();
		// With no box, the centre lies at depth itself rather than half a width behind; this
		// writes into the buffer the parent returns.
		position[2] = depth;
		return position;
	}

	@Override
	public float getBackOffset() {
		// Flat screens have no distance from the front to an axis.
		return 0;
	}
}
