/*
 * Lazily created singleton holding the application context. On each call to getCurrentTheme it
 * opens the locker package's context and reads its shared preferences, so no value is cached.
 */
package com.elrilia.theme.core.zip;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the locker app is themed with, read from the locker's own preferences.
 */
public class LockThemeConfig {
	private static final String LOCKER_PACKAGE = "com.evrotia.goscreenlock";
	private static LockThemeConfig instance;

	private final Context context;

	private LockThemeConfig(Context context) {
		this.context = context;
	}

	public static synchronized LockThemeConfig getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds on to an activity.
			instance = new LockThemeConfig(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The locker's current theme package, or null when the locker is not installed or tells none.
	 */
	public String getCurrentTheme() {
		try {
			Context locker = context.createPackageContext(LOCKER_PACKAGE, Context.CONTEXT_IGNORE_SECURITY);
			// The file name follows the default preferences naming of the locker package; the
			// theme key holds the current theme.
			SharedPreferences sp = locker.getSharedPreferences(LOCKER_PACKAGE + "_preferences", Context.MODE_PRIVATE);
			return sp.getString("theme", null);
		} catch (Exception e) {
			return null;
		}
	}
}
