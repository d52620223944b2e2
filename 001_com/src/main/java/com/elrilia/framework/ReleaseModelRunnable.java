/*
 * Last step of the delayed release, which calls release on the app drawer model reached through
 * DelayedReleaseTask and its LoaderTask.
 */
package com.elrilia.framework;

class ReleaseModelRunnable implements Runnable {
	final DelayedReleaseTask task;

	ReleaseModelRunnable(DelayedReleaseTask delayedReleaseTask) {
		this.task = delayedReleaseTask;
	}

	@Override
	public void run() {
		this.task.owner.owner.appDrawer.release();
	}
}
