/*
 * Runnable, posted when an animation ends, that clears the animation from the listener's view.
 */
package com.elrilia.nextlauncher.workspace;

class ClearAnimationTask implements Runnable {

	final AnimationEndListener listener;

	ClearAnimationTask(AnimationEndListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.view.clearAnimation();
	}
}
