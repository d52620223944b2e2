/*
 * Shared default values for preference settings; the static block replaces the enabled item list
 * and sets LITE_MODE when FeatureFlags.debug is true.
 */
package com.elrilia.nextlauncher.pref.settings;

import com.elrilia.nextlauncher.lite.FeatureFlags;

public final class PrefConstants {

	public static final String DEFAULT_KEY = null;
	public static final String DEFAULT_VALUE = null;
	/**
	 * PrefSyncManager uses this as the effect level for modes 0 and 1.
	 */
	public static int DEFAULT_EFFECT_LEVEL = 36;
	public static int DEFAULT_DELAY = 1000;
	public static String ENABLED_ITEMS = "0;2;5;6;26;22;28;29";
	public static int DEFAULT_INDEX = 2;
	public static boolean LITE_MODE = false;
	public static boolean EXTRA_FEATURES_ENABLED = false;
	static {
		// The lite build uses a reduced item list
		if (FeatureFlags.debug) {
			EXTRA_FEATURES_ENABLED = false;
			ENABLED_ITEMS = "0;26;22";
			LITE_MODE = true;
		} else {
			ENABLED_ITEMS = "0;2;5;6;26;22;28;29";
		}
	}
}
