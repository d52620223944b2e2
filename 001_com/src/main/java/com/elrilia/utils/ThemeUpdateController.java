/*
 * Lazily made process singleton over the "theme_update" preferences file; each setter applies one
 * boolean key.
 */
package com.elrilia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, in the "theme_update" preferences, facts the theme and recommendation screens check:
 * whether the recommended speed-up app is installed.
 */
public class ThemeUpdateController {

	private static ThemeUpdateController sInstance;

	private final SharedPreferences preferences;

	private ThemeUpdateController(Context context) {
		// The application context is kept, so the singleton holds no activity; contexts given to
		// later getInstance calls are ignored.
		preferences = context.getApplicationContext().getSharedPreferences("theme_update", Context.MODE_PRIVATE);
	}

	public static synchronized ThemeUpdateController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ThemeUpdateController(context);
		}
		return sInstance;
	}

	public void setDuplayInstalled(boolean installed) {
		// apply returns before the write reaches storage.
		preferences.edit().putBoolean("duplay_installed", installed).apply();
	}
}
