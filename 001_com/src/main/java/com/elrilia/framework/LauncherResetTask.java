/*
 * Runnable that sends a fixed message through LauncherApplication, with -1 as first argument.
 */
package com.elrilia.framework;

class LauncherResetTask implements Runnable{
	
	final PackageChangeTask host;
	
	LauncherResetTask(PackageChangeTask task){
		this.host = task;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(-1, this,
				239, 0);
	}

}
