/*
 * Finds locker themes through the package manager on each call; nothing is cached beyond the
 * singleton's application context. getThemeNames lists packages that have an activity for the
 * theme action. getTheme builds a ThemeBean from that list or, for the locker package itself, from
 * its application label, marking it the default. hasTheme is getTheme with the bean discarded.
 */
package com.elrilia.theme.info.locker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elrilia.theme.info.bean.ThemeBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed locker themes: packages that declare the locker's theme action, and the locker
 * app itself, which carries its default theme.
 */
public class LockerThemeRegistry {
	static final String LOCKER_PACKAGE = "com.evrotia.goscreenlock";
	static final String THEME_ACTION = "com.evrotia.goscreenlock.theme";

	private static LockerThemeRegistry instance;

	private final Context context;

	private LockerThemeRegistry(Context context) {
		this.context = context;
	}

	public static synchronized LockerThemeRegistry getInstance(Context context) {
		if (instance == null) {
			instance = new LockerThemeRegistry(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Package name to label of every installed locker theme package, in the order found.
	 */
	public Map getThemeNames() {
		Map names = new LinkedHashMap();
		PackageManager pm = context.getPackageManager();
		// With flags 0, every activity answering the action is listed. A package with several such
		// activities appears once, with the label of the first.
		List list = pm.queryIntentActivities(new Intent(THEME_ACTION), 0);
		if (list != null) {
			for (Object o : list) {
				ResolveInfo ri = (ResolveInfo) o;
				String pkg = ri.activityInfo.packageName;
				// The locker package is skipped here even if it answers the action; getTheme
				// handles it separately.
				if (!LOCKER_PACKAGE.equals(pkg) && !names.containsKey(pkg)) {
					names.put(pkg, ri.loadLabel(pm));
				}
			}
		}
		return names;
	}

	/**
	 * The theme of the package, or null when it is neither the installed locker nor a locker
	 * theme package.
	 */
	public ThemeBean getTheme(String packageName) {
		if (packageName == null) {
			return null;
		}
		CharSequence name = null;
		if (LOCKER_PACKAGE.equals(packageName)) {
			try {
				PackageManager pm = context.getPackageManager();
				name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
			} catch (Exception e) {
				return null;
			}
		} else {
			// Runs the full package query again for each lookup.
			name = (CharSequence) getThemeNames().get(packageName);
		}
		if (name == null) {
			return null;
		}
		ThemeBean bean = new ThemeBean();
		bean.setPackageName(packageName);
		bean.name = name.toString();
		bean.isInstalled = true;
		bean.isDefaultTheme = LOCKER_PACKAGE.equals(packageName);
		return bean;
	}

	public boolean hasTheme(String packageName) {
		return getTheme(packageName) != null;
	}
}
