/*
 * Persists one guide key as false in the owner's preferences. GuideSettings.disable posts this
 * task through LauncherApplication.postTask after updating its cache.
 */
package com.elrilia.nextlauncher.prefs;

import android.content.SharedPreferences;

class DisableGuideTask implements Runnable {
	
	final GuideSettings owner;
	final String key;
	DisableGuideTask(GuideSettings guideSettings, String k) {
		this.owner = guideSettings;
		this.key = k;
	}

	@Override
	public void run() {
		SharedPreferences.Editor editor = owner.prefs.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}
}
