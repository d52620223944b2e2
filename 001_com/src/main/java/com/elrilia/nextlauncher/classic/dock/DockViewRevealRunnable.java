/*
 * Makes the new view visible and fades its alpha from 0 to 1 over 200 ms; the
 * DockFadeInEndListener it attaches holds this runnable, and through it the DockViewSwapRunnable.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.view.GLView;

/**
 * Fades in the view that took a folder's place in the dock; the swap finishes when the fade ends.
 */
class DockViewRevealRunnable implements Runnable {
	final DockViewSwapRunnable swapRunnable;
	final GLView view;

	DockViewRevealRunnable(DockViewSwapRunnable swapRunnable, GLView view) {
		this.swapRunnable = swapRunnable;
		this.view = view;
	}

	@Override
	public void run() {
		// Visibility is set before the fade starts, so the view is drawn from its first,
		// transparent frame.
		view.setVisibility(GLView.VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(200L);
		fadeIn.setAnimationListener(new DockFadeInEndListener(this));
		view.startAnimation(fadeIn);
	}
}
