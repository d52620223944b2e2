/*
 * Runnable that calls LauncherApplication.sendMessage with -1, itself, 239 and 0, and no extra
 * parameters.
 */
package com.elrilia.framework;

class DispatchEmptyTask implements Runnable {
	
	final PackageChangeTask owner;
	
	DispatchEmptyTask(PackageChangeTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(-1, this, 239, 0);
	}
}
