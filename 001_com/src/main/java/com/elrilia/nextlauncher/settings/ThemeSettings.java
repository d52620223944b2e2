/*
 * A lazily created singleton over PreferenceHelper that can set two first-use flags back to true.
 */
package com.elrilia.nextlauncher.settings;

import android.content.Context;

import com.elrilia.nextlauncher.prefs.PreferenceHelper;

/**
 * The first-use flags of the theme screens.
 */
public class ThemeSettings extends PreferenceHelper {
	private static ThemeSettings instance;

	private ThemeSettings(Context context) {
		super(context);
	}

	/**
	 * A new database: the theme screens' first-use flags are set again.
	 */
	public void initialize() {
		// commit writes synchronously, so both flags are stored before initialize returns.
		prefs.edit().putBoolean("FIRST_THEME_ICON_LIGHT", true)
				.putBoolean("FIRST_USE_SMART_MENU", true).commit();
	}

	/**
	 * Synchronized so two callers cannot create two instances; the context passed after the first
	 * call is ignored.
	 */
	public static synchronized ThemeSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeSettings(context);
		}
		return instance;
	}
}
