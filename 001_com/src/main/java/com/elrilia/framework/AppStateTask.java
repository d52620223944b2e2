/*
 * Runnable that, when run, calls LauncherApplication.setLoading(false) to end the loading state.
 */
package com.elrilia.framework;

class AppStateTask implements Runnable {

	final PackageChangeTask owner;

	AppStateTask(PackageChangeTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LauncherApplication.setLoading(false);
	}

}
