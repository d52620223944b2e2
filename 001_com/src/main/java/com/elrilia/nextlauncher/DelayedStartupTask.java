/*
 * A Runnable holding the activity that starts the notifications when run.
 */
package com.elrilia.nextlauncher;

/**
 * Startup work deferred 20 s after creation, so it does not slow the first frames: starts the
 * notification counters (missed calls, SMS) the home screen shows on icons.
 */
class DelayedStartupTask implements Runnable {
	private final LauncherSceneActivity activity;

	DelayedStartupTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A finishing activity is skipped, so no counters are started for a screen that is going
		// away.
		if (!activity.isFinishing()) {
			activity.startNotifications();
		}
	}
}
