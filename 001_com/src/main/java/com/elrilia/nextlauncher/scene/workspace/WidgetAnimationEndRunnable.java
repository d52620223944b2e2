/*
 * When run, clears the animation of the listener's view, so the finished open animation no longer
 * applies to that view.
 */
package com.elrilia.nextlauncher.scene.workspace;

/**
 * Drops the finished open animation of a new widget once its callback has returned.
 */
class WidgetAnimationEndRunnable implements Runnable {
	final WidgetAnimationListener listener;

	WidgetAnimationEndRunnable(WidgetAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.view.clearAnimation();
	}
}
