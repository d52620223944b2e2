/*
 * Static checks for the lite shortcuts over LauncherHelper: getLabel gives the package behind an
 * action, isShortcutValid decides whether a shortcut is recommended, and an install is passed to
 * logEvent.
 */
package com.elrilia.nextlauncher.lite;

import android.content.Context;

import com.elrilia.data.ShortcutInfo;

/**
 * The lite build's recommended shortcuts: shortcuts whose action stands for an app that is not
 * installed yet. The full build recommends none.
 */
public class LiteShortcutHelper extends LauncherHelper {

	/**
	 * The package a recommended shortcut's action stands for; null for any other action.
	 */
	public static String getPackageByAction(String action) {
		return getLabel(action);
	}

	public static boolean isRecommendShortcut(ShortcutInfo info) {
		return isShortcutValid(info);
	}

	/**
	 * A newly installed app takes the place of its recommended shortcut.
	 */
	public static void onAppInstalled(Context context, String packageName) {
		// Only passes the context and package on to logEvent.
		logEvent(context, packageName);
	}
}
