/*
 * Timer callback scheduled by LoaderTask that, on firing, posts a ReleaseModelRunnable through the
 * data manager instead of releasing on the timer thread.
 */
package com.elrilia.framework;

import java.util.TimerTask;

class DelayedReleaseTask extends TimerTask {
	final LoaderTask owner;

	DelayedReleaseTask(LoaderTask loaderTask) {
		this.owner = loaderTask;
	}

	@Override
	public void run() {
		this.owner.owner.postTask(new ReleaseModelRunnable(this));
	}
}
