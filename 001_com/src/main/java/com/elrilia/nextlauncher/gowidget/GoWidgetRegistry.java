/*
 * A singleton that answers whether the widget repository holds a widget from a given package.
 */
package com.elrilia.nextlauncher.gowidget;

import android.content.Context;

import com.elrilia.framework.LauncherApplication;

/**
 * Tells whether a package change touches the GO widgets placed on the screens.
 */
public class GoWidgetRegistry {
	private static GoWidgetRegistry instance;
	private Context context;

	private GoWidgetRegistry(Context context) {
		this.context = context;
	}

	public static synchronized GoWidgetRegistry getInstance(Context context) {
		if (instance == null) {
			instance = new GoWidgetRegistry(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * True when a placed GO widget comes from the package; added is true for an installed package.
	 */
	public boolean checkPackage(String pkgName, boolean added) {
		// The added flag does not affect the result, so installs and removals are checked the same
		// way.
		GoWidgetRepository repository = LauncherApplication.getDataManager().getGoWidgetManager();
		// A null package or a missing repository gives false before containsPackage is called.
		return pkgName != null && repository != null && repository.containsPackage(pkgName);
	}
}
