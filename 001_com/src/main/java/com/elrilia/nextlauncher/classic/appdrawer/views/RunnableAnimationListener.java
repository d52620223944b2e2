package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class RunnableAnimationListener extends AnimationListenerAdapter {
	final Runnable callback;
	final HiddedAppLayer layer;

	RunnableAnimationListener(HiddedAppLayer arg1, Runnable arg2) {
		this.layer = arg1;
		this.callback = arg2;
	}

	/**
	 * A null callback makes the animation end a no-op.
	 */
	public void onAnimationEnd(Animation arg2) {
		if (this.callback != null)
			this.callback.run();
	}
}
