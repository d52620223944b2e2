/*
 * A Runnable that hands the stored result code to the callback's onLaunchResult; run never reads
 * the activity field.
 */
package com.elrilia.nextlauncher;

/**
 * Hands the result of a launch to its callback on the UI thread.
 */
class LaunchResultTask implements Runnable {
	final LauncherSceneActivity activity;
	final LauncherAware callback;
	final int result;

	LaunchResultTask(LauncherSceneActivity activity, LauncherAware callback, int result) {
		this.activity = activity;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		callback.onLaunchResult(result);
	}
}
