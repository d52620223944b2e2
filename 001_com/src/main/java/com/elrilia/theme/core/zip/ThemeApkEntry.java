/*
 * Plain holder pairing a theme file path with its package name and its loaded Resources.
 */
package com.elrilia.theme.core.zip;

import android.content.res.Resources;

public class ThemeApkEntry {

	public String path;
	public String packageName;
	public Resources resources;

	public ThemeApkEntry() {
		super();
	}
}
