/*
 * Reacts only to the end of the animation, posting a DelayedHideTask on the view after 100 ms;
 * start and repeat do nothing.
 */
package com.elrilia.nextlauncher.progressbar;

import android.view.animation.Animation;

/**
 * When the overlay has faded in, the loading images are released a moment later.
 */
class LoadingAnimationListener implements Animation.AnimationListener {
	final LoadingView view;

	LoadingAnimationListener(LoadingView view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting through the view runs the task on the UI thread after this callback returns.
		view.postDelayed(new DelayedHideTask(this), 100);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
