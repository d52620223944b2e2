/*
 * Blocks its thread for 30 seconds, then runs the application's delayed work; an interrupt skips
 * that work.
 */
package com.elrilia.framework;

class DelayedLauncherTask implements Runnable {

	DelayedLauncherTask(LauncherApplication app) {
		this.app = app;
	}

	final LauncherApplication app;

	@Override
	public void run() {
		try {
			Thread.sleep(30000l);
			app.doDelayedWork();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
