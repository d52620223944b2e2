package com.elrilia.nextlauncher.lite;

/**
 * Which paid functions the lite build has unlocked.
 */
public class LiteSettings extends LauncherHelper {

	public static boolean isEnabled(String function) {
		return hasFeature(function);
	}

	public static boolean hasFacebookShare() {
		return hasFeature("facebook_share");
	}
}
