/*
 * Runnable that stores one boolean flag under key in the "feature" preference store, so a caller
 * can move that write off its own thread; nothing is written if the application context is null.
 */
package com.elrilia.nextlauncher.pref.settings;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.util.PreferenceUtil;

final class FeatureSaveTask implements Runnable {
	final String key;
	final boolean enabled;
	FeatureSaveTask(String key, boolean enabled) {
		this.key = key;
		this.enabled = enabled;
	}

	public void run() {
		Context context = LauncherApplication.getContext()
				.getApplicationContext();
		if (context != null) {
			PreferenceUtil store = PreferenceUtil.getInstance();
			store.init(context, 0, "feature");
			if (store != null) {
				store.putBoolean(this.key, this.enabled);
			}
		}
	}
}
