/*
 * Asks the package manager which app installed the package; only one installer name passes, and a
 * null installer fails the equals check.
 */
package com.elrilia.util;

import android.content.Context;

/**
 * Whether a package is a genuine copy: installed, and installed by the Google Play store.
 */
public class PackageChecker {

	public static boolean verify(Context context, String packageName) {
		try {
			String installer = context.getPackageManager().getInstallerPackageName(packageName);
			return "com.android.vending".equals(installer);
		} catch (IllegalArgumentException e) {
			// not installed
			return false;
		}
	}
}
