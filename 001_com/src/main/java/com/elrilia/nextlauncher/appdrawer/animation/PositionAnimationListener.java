/*
 * Per-view listener that clears the view's animation when the slide ends. It then posts an
 * EndActionRunnable to the view, so the last-view callback runs from the view's queue rather than
 * inside the end notification.
 */
package com.elrilia.nextlauncher.appdrawer.animation;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;

class PositionAnimationListener extends AnimationListenerAdapter {
	
	final DrawerPositionAnimator owner;

	final GLView view;

	final boolean isLast;

	final AnimationEndCallback callback;

	PositionAnimationListener(final DrawerPositionAnimator owner,
			final GLView view, final boolean isLast,
			final AnimationEndCallback callback) {
		this.owner = owner;
		this.view = view;
		this.isLast = isLast;
		this.callback = callback;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.clearAnimation();
		this.view.post(new EndActionRunnable(this));
	}
}
