/*
 * Runnable that restarts the activity's notification counters by calling startNotifications.
 */
package com.elrilia.nextlauncher;

/**
 * Five seconds after a resume the notification counters start again.
 */
class ResumeTask implements Runnable {
	final LauncherSceneActivity activity;

	ResumeTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startNotifications();
	}
}
