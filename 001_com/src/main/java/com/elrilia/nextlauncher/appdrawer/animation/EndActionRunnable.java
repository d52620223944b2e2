/*
 * Runs the callback only when the listener's view was flagged last.
 */
package com.elrilia.nextlauncher.appdrawer.animation;

class EndActionRunnable implements Runnable {
	final PositionAnimationListener listener;

	EndActionRunnable(final PositionAnimationListener param) {
		this.listener = param;
	}

	@Override
	public void run() {
		if (this.listener.isLast) {
			this.listener.callback.onFinished();
		}
	}
}
