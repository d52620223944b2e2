/*
 * Runnable that calls LauncherApplication.sendMessage with 30, itself, 243, the owner's mode and
 * the stored string array.
 */
package com.elrilia.framework;

class DispatchCommandTask implements Runnable {

	final PackageChangeTask owner;
	final String[] params;

	DispatchCommandTask(PackageChangeTask owner, String[] params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public void run() {
		LauncherApplication.sendMessage(30, this, 243,
				owner.mode, params);
	}
}
