/*
 * Runs an optional task when an animation ends; a null task is skipped, so nothing happens at the
 * end.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class RunnableAnimationListener extends AnimationListenerAdapter {
	final Runnable callback;
	final HiddedAppLayer layer;

	RunnableAnimationListener(HiddedAppLayer layer, Runnable callback) {
		this.layer = layer;
		this.callback = callback;
	}

	public void onAnimationEnd(Animation animation) {
		if (this.callback != null)
			this.callback.run();
	}
}
