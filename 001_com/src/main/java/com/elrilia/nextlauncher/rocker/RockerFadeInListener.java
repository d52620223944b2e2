/*
 * Listener for the fade-in after a drop. It keeps Rocker.animating set for its duration so that
 * isBusy blocks input, resets the touch mode, and clears the animation when done.
 */
package com.elrilia.nextlauncher.rocker;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;

class RockerFadeInListener implements AnimationListener {
	final Rocker rocker;

	RockerFadeInListener(Rocker r){
		rocker = r;
	};
	
	@Override
	public void onAnimationStart(Animation animation) {
		rocker.touchMode = 0;
		Rocker.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		rocker.clearAnimation();
		Rocker.animating = false;
	}
}
