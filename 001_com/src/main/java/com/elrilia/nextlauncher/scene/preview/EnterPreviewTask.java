/*
 * Commits currentIndex as the order's current screen and switches the scene state. It then posts
 * two application messages and replays the last touch position through handleTouch with false.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.elrilia.framework.LauncherApplication;

class EnterPreviewTask implements Runnable {

	final PreviewScene scene;

	EnterPreviewTask(PreviewScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		scene.screenOrder.setCurrentScreen(scene.currentIndex);
		scene.sceneState = 65545;
		LauncherApplication.sendMessage(3, null, 4007, 0, new Object[]{null});
		LauncherApplication.sendMessage(5, this, 2005, scene.dropRequestId, new Object[]{null});
		scene.handleTouch(scene.touchX, scene.touchY, false);
	}
}
