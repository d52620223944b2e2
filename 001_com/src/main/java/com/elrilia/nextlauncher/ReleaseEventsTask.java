/*
 * Runnable that calls the activity's onReleaseAllEvent when it runs, with nothing in between.
 */
package com.elrilia.nextlauncher;

/**
 * Gives the input back to the GL views once the delay of onTakeAllEvent is over.
 */
class ReleaseEventsTask implements Runnable {
	final LauncherSceneActivity activity;

	ReleaseEventsTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onReleaseAllEvent();
	}
}
