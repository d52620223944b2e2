/*
 * Posted by LoaderTask.loadAllApps once the manager is pending, so the listener rebinds all apps
 * with true instead of a fresh load.
 */
package com.elrilia.framework;

class RebindRunnable implements Runnable {
	final LoaderTask owner;

	RebindRunnable(LoaderTask loaderTask) {
		this.owner = loaderTask;
	}
	
	@Override
	public void run() {
		DataChangeListener dataChangeListener = (DataChangeListener) this.owner.owner.callbackRef
				.get();
		if (dataChangeListener != null)
			dataChangeListener.bindAllApps(true);
	}
}
