/*
 * Listener for Rocker.fadeIn. It hides the real target while the overlay appears, then chains a
 * 30°, 800ms bouncing RockerCreateAnimation on the chassis.
 */
package com.elrilia.nextlauncher.rocker;

import android.view.View;
import android.view.animation.BounceInterpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.view.GLView;

class RockerFadeOutListener implements AnimationListener {
	final Rocker rocker;
	
	RockerFadeOutListener(Rocker r) {
		rocker = r;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Rocker.animating = true;
		rocker.targetView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		rocker.clearAnimation();
		// Child 0 is the chassis image, so only the chassis and the target swing; the border stays
		// still.
		GLView view = rocker.getChildAt(0);
		RockerCreateAnimation move = new RockerCreateAnimation(30, 800, rocker.targetView);
		move.setInterpolator(new BounceInterpolator());
		move.setAnimationListener(new RockerCreateListener(this, view));
		view.startAnimation(move);
	}
}
