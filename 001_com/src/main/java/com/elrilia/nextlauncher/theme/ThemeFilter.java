/*
 * Asks the PackageManager for the package's ApplicationInfo and treats a null name, a failed
 * lookup or a disabled app as excluded.
 */
package com.elrilia.nextlauncher.theme;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elrilia.framework.LauncherApplication;

/**
 * Tells which packages are left out of the theme and wallpaper lists: those not installed or
 * disabled.
 */
public class ThemeFilter {

	public static boolean isExcluded(String packageName) {
		if (packageName == null) {
			return true;
		}
		try {
			PackageManager pm = LauncherApplication.getInstance().getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return !info.enabled;
		} catch (Exception e) {
			return true;
		}
	}
}
