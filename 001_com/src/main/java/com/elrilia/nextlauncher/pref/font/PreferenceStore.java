/*
 * Reads and writes boolean switches in the private "lite_settings" shared preferences of the
 * application context, opening them on every call.
 */
package com.elrilia.nextlauncher.pref.font;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;

/**
 * Switches of the lite functions, in the launcher's preferences.
 */
public class PreferenceStore {
	static final String NAME = "lite_settings";

	public static void putBoolean(String key, boolean value) {
		// commit() writes synchronously, so the value is stored when this returns, at the cost of
		// blocking the calling thread.
		LauncherApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return LauncherApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
				.getBoolean(key, defaultValue);
	}
}
