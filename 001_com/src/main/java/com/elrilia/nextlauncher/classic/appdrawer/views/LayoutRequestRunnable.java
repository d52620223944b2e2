/*
 * Tells the callback that the target view is ready, then requests a new layout of that view.
 * Because of this order, the layout pass sees any changes the callback made.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.view.GLView;

class LayoutRequestRunnable implements Runnable {
	final ViewCallback callback;
	final GLView target;

	final NewAppEffectView view;

	LayoutRequestRunnable(NewAppEffectView view, ViewCallback callback, GLView target) {
		this.view = view;
		this.callback = callback;
		this.target = target;
	}

	public void run() {
		this.callback.onViewReady(this.target);
		this.target.requestLayout();
	}
}
