/*
 * Posts one fixed message through LauncherApplication.sendMessage when run; SceneDockManager runs
 * it directly or through PackageLauncher.runOrPrompt.
 */
package com.elrilia.nextlauncher.scene.framework;

import com.elrilia.framework.LauncherApplication;

class IconEffectRunnable implements Runnable {

	final SceneDockManager scene;
	
	IconEffectRunnable(SceneDockManager scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(-1, null, 236, 0,
				new Object[] { 21 });
	}

}
