/*
 * Singleton that owns one ThemeResolver, created with a back reference to these settings, and uses
 * it to find and delete a zip theme's file. themePath mirrors ThemeUtils.themeDir.
 */
package com.elrilia.theme.core.zip;

import android.content.Context;

import java.io.File;

/**
 * The folder the locker's zip themes are kept in, and their removal.
 */
public class ThemeSettings {
	public static final String themePath = ThemeUtils.themeDir;

	private static ThemeSettings instance;

	private final Context context;
	private final ThemeResolver resolver;

	private ThemeSettings(Context context) {
		this.context = context;
		resolver = new ThemeResolver(this);
	}

	public static synchronized ThemeSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeSettings(context.getApplicationContext());
		}
		return instance;
	}

	public ThemeResolver getResolver() {
		return resolver;
	}

	/**
	 * Deletes the zip theme file of the package. Returns whether a file was deleted.
	 */
	public boolean removeTheme(CharSequence packageName) {
		if (packageName == null) {
			return false;
		}
		String path = resolver.getApkPath(packageName.toString());
		// False both when the resolver knows no path and when delete fails, for example because
		// the file is already gone.
		return path != null && new File(path).delete();
	}
}
