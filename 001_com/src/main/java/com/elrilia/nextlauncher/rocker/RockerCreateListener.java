/*
 * Brackets an animation with the static Rocker.animating flag: it is raised when the animation
 * starts and lowered at the end, after the view's animation has been cleared.
 */
package com.elrilia.nextlauncher.rocker;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

/**
 * Ends the ring's opening swing: the swing is cleared from the ring and the rocker takes input
 * again.
 */
class RockerCreateListener implements AnimationListener {
	final RockerFadeOutListener owner;
	final GLView view;

	RockerCreateListener(RockerFadeOutListener owner, GLView view) {
		this.owner = owner;
		this.view = view;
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
		// The finished animation is detached before the flag tells other code that the rocker is
		// free.
		view.clearAnimation();
		Rocker.animating = false;
	}
}
