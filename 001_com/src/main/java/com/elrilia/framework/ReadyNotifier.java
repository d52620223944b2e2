/*
 * Queued by LoaderTask.waitForReady, it sets loaded and wakes the loader thread blocked in wait()
 * on that same task's monitor.
 */
package com.elrilia.framework;

class ReadyNotifier implements Runnable {
	final LoaderTask owner;

	ReadyNotifier(LoaderTask loaderTask) {
		this.owner = loaderTask;
	}
	
	@Override
	public void run() {
		synchronized (this.owner) {
			this.owner.loaded = true;
			this.owner.notify();
		}
	}
}
