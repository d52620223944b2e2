/*
 * Logs the uptime that has passed since the given start, measured when the task runs rather than
 * when it was posted.
 */
package com.elrilia.nextlauncher.workspace;

import android.os.SystemClock;

import com.elrilia.util.DebugLog;

/**
 * Logs how long the binding pass took, from the start time the loader noted.
 */
class BindTimingTask implements Runnable {
	final WorkspaceLoader loader;
	/**
	 * Must be a SystemClock.uptimeMillis value, because run subtracts it from the same clock.
	 */
	final long startTime;

	BindTimingTask(WorkspaceLoader loader, long startTime) {
		this.loader = loader;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		if (DebugLog.isEnabled()) {
			DebugLog.info(getClass(), "bindWorkspace",
					"bind took " + (SystemClock.uptimeMillis() - startTime) + "ms");
		}
	}
}
