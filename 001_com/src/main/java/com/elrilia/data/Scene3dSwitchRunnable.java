/*
 * Runnable that writes the scene model flag first and then requests the launcher restart, in that
 * order; it reads nothing from its owner.
 */
package com.elrilia.data;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;

/**
 * Stores the scene (3D) launcher as the model and starts the launcher again in it.
 */
class Scene3dSwitchRunnable implements Runnable {
	final Scene3dConfirmListener owner;

	Scene3dSwitchRunnable(Scene3dConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ModelFlags.setModel(true, false);
		LauncherApplication.restartLauncher(false);
	}
}
