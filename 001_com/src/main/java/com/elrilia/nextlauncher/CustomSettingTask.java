package com.elrilia.nextlauncher;

import android.content.Intent;

/**
 * Intent action 1: opens the app of the given package (its custom setting page) 50 ms after the
 * launcher is ready.
 */
class CustomSettingTask implements Runnable {
	private final LauncherSceneActivity activity;
	private final String packageName;

	CustomSettingTask(LauncherSceneActivity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			activity.startIntent(intent, null);
		}
	}
}
