/*
 * Clears the animation on WidgetAnimListener's view; it is posted to the workspace once that
 * view's animation ends.
 */
package com.elrilia.nextlauncher.scene.workspace;

class ClearAnimationRunnable implements Runnable {
	final WidgetAnimListener owner;
	ClearAnimationRunnable(WidgetAnimListener owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		owner.view.clearAnimation();
	}
}
