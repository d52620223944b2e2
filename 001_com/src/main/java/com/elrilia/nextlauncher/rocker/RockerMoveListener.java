/*
 * Listener for the bounce slide in animateOffset. It holds Rocker.animating during the slide, then
 * replaces the kept translation with a real offset and starts the fade-in.
 */
package com.elrilia.nextlauncher.rocker;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

class RockerMoveListener implements AnimationListener {
	final Rocker rocker;
	final GLView view;
	final int dx, dy;
	
	RockerMoveListener(Rocker r, GLView v, int dx, int dy) {
		rocker = r;
		view = v;
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Rocker.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clears the animation first so the translation is not applied twice once the real offset
		// is in place.
		view.clearAnimation();
		view.offsetLeftAndRight(dx);
		view.offsetTopAndBottom(dy);
		rocker.fadeInAfterDrop();
		Rocker.animating = false;
	}
}
