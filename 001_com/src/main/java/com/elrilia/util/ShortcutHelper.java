/*
 * Acts only on items that are ShortcutInfo; other item types are ignored. Starting runs a copy of
 * the shortcut's intent. Uninstalling works out the package from the intent or the stored
 * component and hands it to AppUtils.
 */
package com.elrilia.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;

/**
 * Starting and uninstalling the app of a shortcut.
 */
public class ShortcutHelper {

	/**
	 * The intent that starts the shortcut's app (its own intent).
	 */
	public static Intent toLaunchIntent(ShortcutInfo info) {
		// Returns the stored intent itself, so changes to it change the shortcut.
		return info == null ? null : info.intent;
	}

	/**
	 * Starts the shortcut's app in a new task; a shortcut whose app is gone does nothing.
	 */
	public static void startShortcut(Context context, ItemInfo item) {
		if (!(item instanceof ShortcutInfo) || ((ShortcutInfo) item).intent == null) {
			return;
		}
		// Copied so the added flag does not stay on the shortcut's stored intent.
		Intent intent = new Intent(((ShortcutInfo) item).intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// the app was removed since the shortcut was made
		}
	}

	/**
	 * Asks the system to uninstall the app the shortcut starts.
	 */
	public static void uninstall(Context context, ItemInfo item) {
		String packageName = getPackageName(item);
		if (packageName != null) {
			AppUtils.uninstallPackage(context, packageName);
		}
	}

	private static String getPackageName(ItemInfo item) {
		if (!(item instanceof ShortcutInfo)) {
			return null;
		}
		ShortcutInfo info = (ShortcutInfo) item;
		// The package is searched in this order: the intent's explicit component, then
		// componentName, then the intent's package. When none of them is set, uninstall does
		// nothing.
		ComponentName component = info.intent != null ? info.intent.getComponent() : null;
		if (component == null) {
			component = info.componentName;
		}
		if (component != null) {
			return component.getPackageName();
		}
		return info.intent != null ? info.intent.getPackage() : null;
	}
}
