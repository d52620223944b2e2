/*
 * Runnable that runs StartupUtil initialization for the given application on whichever thread
 * executes it.
 */
package com.elrilia.framework;

import com.elrilia.util.StartupUtil;

class AppInitTask implements Runnable {
	AppInitTask(LauncherApplication app) {
		this.app = app;
	}

	final LauncherApplication app;

	@Override
	public void run() {
		StartupUtil.init(app);
	}

}
