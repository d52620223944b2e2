/*
 * Clears the scene's pending screen by setting it to -1.
 */
package com.elrilia.nextlauncher.scene.preview;

class ResetStateTask implements Runnable {

	final PreviewScene scene;

	ResetStateTask(PreviewScene previewScene) {
		scene = previewScene;
	}

	@Override
	public void run() {
		scene.pendingScreen = -1;
	}
}
