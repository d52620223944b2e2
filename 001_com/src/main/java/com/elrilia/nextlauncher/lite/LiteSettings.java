/*
 * Static lite checks: a paid function counts as unlocked when LauncherHelper.hasFeature says so.
 */
package com.elrilia.nextlauncher.lite;

import com.elrilia.nextlauncher.pref.font.PreferenceStore;

/**
 * Which paid functions the lite build has unlocked.
 */
public class LiteSettings extends LauncherHelper {

	public static boolean isEnabled(String function) {
		return hasFeature(function);
	}

	/** The facebook share shortcut stays until it has been used. */
	public static boolean hasFacebookShare() {
		// Defaults to true when nothing was ever stored under "share".
		return PreferenceStore.getBoolean("share", true);
	}
}
