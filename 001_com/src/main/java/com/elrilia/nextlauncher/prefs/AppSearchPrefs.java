/*
 * A singleton over PreferenceHelper for the app search's first-use flags. It reads and writes the
 * same preferences file, but through its own instance, separate from the one
 * PreferenceHelper.getInstance returns.
 */
package com.elrilia.nextlauncher.prefs;

import android.content.Context;

/**
 * The first-use flags of the app search.
 */
public class AppSearchPrefs extends PreferenceHelper {
	private static AppSearchPrefs instance;

	private AppSearchPrefs(Context context) {
		super(context);
	}

	public static synchronized AppSearchPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new AppSearchPrefs(context);
		}
		return instance;
	}
}
