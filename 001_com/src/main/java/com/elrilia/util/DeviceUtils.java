/*
 * Answers questions about the device from its configuration, package features, framework resources
 * and system files. isLargeScreenDevice and isLargeScreen are aliases of isTablet.
 */
package com.elrilia.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.io.File;

/**
 * What the device offers: a tablet-sized screen, a navigation bar, the real display size.
 */
public class DeviceUtils {

	/**
	 * A large or extra-large screen (600dp and wider).
	 */
	public static boolean isTablet(Context context) {
		// The size bits are masked out of the other layout flags; the size values rise small,
		// normal, large, xlarge, so >= LARGE covers both large and xlarge.
		int layout = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isLargeScreenDevice(Context context) {
		return isTablet(context);
	}

	/**
	 * The device can place phone calls, so call shortcuts are offered.
	 */
	public static boolean isTeleSalesSupported(Context context) {
		// FEATURE_TELEPHONY is declared by devices that have a phone radio.
		return context.getPackageManager().hasSystemFeature(
				android.content.pm.PackageManager.FEATURE_TELEPHONY);
	}

	public static boolean isLargeScreen(Context context) {
		return isTablet(context);
	}

	/**
	 * Display.getRealSize is there from API 17.
	 */
	public static boolean supportsRealSize() {
		return Build.VERSION.SDK_INT >= 17;
	}

	/**
	 * The system's own setting when it has one, else a device without menu and back keys.
	 */
	public static boolean hasNavigationBar(Context context) {
		Resources res = context.getResources();
		// The framework's own flag is looked up by name because it is not public API;
		// getIdentifier gives 0 when a build lacks it.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return res.getBoolean(id);
		}
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		// Fallback: a device with neither a permanent menu key nor a back key draws them on
		// screen, so a device with no hardware keys reports true.
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
	}

	/**
	 * Whether the system library of that name is installed.
	 */
	public static boolean hasLibrary(String name) {
		// Both the 32-bit and the 64-bit library folders are checked.
		return new File("/system/lib/" + name).exists() || new File("/system/lib64/" + name).exists();
	}
}
