/*
 * Unless an effect is pending, starts the grid's bounce animation with scrollEndValue,
 * scrollStartValue, duration 1000 and interpolator 1. It then invalidates the grid so the
 * animation is drawn.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.InterpolatorFactory;

class ScrollStartRunnable implements Runnable {
	final Appdrawer2DGridView grid;

	ScrollStartRunnable(Appdrawer2DGridView grid) {
		this.grid = grid;
	}

	@Override
	public void run() {
		if (!grid.effectPending) {
			grid.bounceAnimation.setInterpolation(InterpolatorFactory.getInterpolator(1));
			grid.bounceAnimation.start(grid.scrollEndValue, grid.scrollStartValue, 1000);
			grid.invalidate();
		}
	}
}
