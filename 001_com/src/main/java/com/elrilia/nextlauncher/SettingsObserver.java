/*
 * Content observer whose change callbacks run on the main thread and make the activity refresh its
 * panels, unless it is finishing.
 */
package com.elrilia.nextlauncher;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

/**
 * Watches the launcher shell's settings table: a change refreshes the open panels and pages.
 */
class SettingsObserver extends ContentObserver {
	private final LauncherSceneActivity activity;

	SettingsObserver(LauncherSceneActivity activity) {
		// The main-looper handler puts onChange on the UI thread.
		super(new Handler(Looper.getMainLooper()));
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (!activity.isFinishing()) {
			activity.refreshPanels();
		}
	}
}
