/*
 * Calls the activity's startListeningHost when run, and logs any RuntimeException from it instead
 * of throwing it.
 */
package com.elrilia.nextlauncher;

/**
 * Posted at the start of onCreate: once the views exist, starts the widget host listening (the
 * first attempt in onCreate may have failed silently).
 */
class StartupTask implements Runnable {
	private final LauncherSceneActivity activity;

	StartupTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.startListeningHost();
		} catch (RuntimeException e) {
			com.elrilia.util.DebugLog.log("StartupTask: widget host not listening: " + e);
		}
	}
}
