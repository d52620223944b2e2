/*
 * Runnable that switches the launcher off through LauncherApplication.setLauncherEnabled(false)
 * when run.
 */
package com.elrilia.framework;

class LauncherDisableTask implements Runnable{
	
	final PackageChangeTask host;
	
	LauncherDisableTask(PackageChangeTask task){
		this.host = task;
	}

	@Override
	public void run() {
		LauncherApplication.setLauncherEnabled(false);
	}

}
