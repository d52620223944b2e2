/*
 * Keeps a counter per package in the private theme_usage preferences. record reads the count, adds
 * one and commits synchronously. getCount returns 0 for a package never recorded.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often each store theme has been opened from the theme pages.
 */
public class ThemeUsageTracker {
	private static final String PREFS = "theme_usage";

	public static void record(Context context, String packageName) {
		// Null input records nothing.
		if (context == null || packageName == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sp.edit().putInt(packageName, sp.getInt(packageName, 0) + 1).commit();
	}

	public static int getCount(Context context, String packageName) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(packageName, 0);
	}
}
