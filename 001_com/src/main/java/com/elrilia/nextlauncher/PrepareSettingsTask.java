/*
 * When run, loads the application-wide settings manager once. It does nothing when there is no
 * manager or the manager reports itself loaded.
 */
package com.elrilia.nextlauncher;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;

/**
 * Loads the stored settings on a worker thread while onCreate builds the views.
 */
class PrepareSettingsTask implements Runnable {
	private final LauncherSceneActivity activity;
	private final Context context;

	PrepareSettingsTask(LauncherSceneActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		// isLoaded is checked first, so a run after the first load does nothing.
		if (LauncherApplication.getSettingsManager() != null && !LauncherApplication.getSettingsManager().isLoaded()) {
			LauncherApplication.getSettingsManager().load();
		}
	}
}
