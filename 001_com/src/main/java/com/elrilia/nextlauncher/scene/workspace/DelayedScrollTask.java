/*
 * Runnable that starts the workspace scene's scroll animation from scrollFrom to scrollTo, and
 * does nothing while scrolling is locked.
 */
package com.elrilia.nextlauncher.scene.workspace;

import com.go.gl.animation.InterpolatorFactory;

class DelayedScrollTask implements Runnable {
	final WorkspaceScene scene;

	DelayedScrollTask(WorkspaceScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		if (!scene.scrollLocked) {
			scene.scrollAnimation.setInterpolation(InterpolatorFactory.getInterpolator(1));
			int duration = scene.screenContainer.getScrollDuration(scene.screenContainer.getCurrentScreen());
			// The duration comes from the current screen; in view mode 1 it is halved, so 400 ms
			// becomes 200 ms.
			if (scene.viewMode == 1) {
				duration /= 2;
			}
			scene.scrollAnimation.start(scene.scrollFrom, scene.scrollTo, duration);
			scene.invalidate();
		}
	}
}
