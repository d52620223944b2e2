/*
 * Stores and reads a boolean flag per package name in the private "updatetips" preferences,
 * recording whether an update tip has been shown.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import android.content.Context;

import com.elrilia.util.PreferenceUtil;

public class UpdateTipHelper {

	public static boolean isUpdateTipShown(Context context, String packageName) {
		// A null context or package name reads as not shown, and the mark method ignores them.
		if (packageName == null || context == null) {
			return false;
		}
		PreferenceUtil settingsStore = PreferenceUtil.getInstance();
		settingsStore.init(context, Context.MODE_PRIVATE, "updatetips");
		return settingsStore.getBoolean(packageName, false);
	}

	public static void markUpdateTipShown(Context context, String packageName) {
		if (packageName == null || context == null) {
			return;
		}
		PreferenceUtil settingsStore = PreferenceUtil.getInstance();
		settingsStore.init(context, Context.MODE_PRIVATE, "updatetips");
		settingsStore.putBoolean(packageName, true);
	}

}
