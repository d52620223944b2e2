/*
 * Runnable that turns on cycle mode for the scene through ScreenScroller's static setter.
 */
package com.elrilia.nextlauncher.scene.preview;

import com.go.gl.scroller.ScreenScroller;

/**
 * enable cycle mode
 */
class CycleModeTask implements Runnable {

	final PreviewScene scene;

	CycleModeTask(PreviewScene scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		ScreenScroller.setCycleMode(scene, true);
	}
}
