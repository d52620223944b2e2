/*
 * Builds a ThemeBean for a theme file by opening the file's resources and reading two named
 * strings of the given package from them.
 */
package com.elrilia.theme.locker.util;

import android.content.Context;
import android.content.res.Resources;

import com.elrilia.theme.core.zip.ThemeUtils;
import com.elrilia.theme.info.bean.ThemeBean;

/**
 * Reads what a locker theme kept as a zip file tells of itself, from the resources of that file.
 */
public class ZipThemeParser {

	/**
	 * zipFile is the path of the theme file. flags are the parts to read; the name and author
	 * strings are what the detail screen shows.
	 */
	public static ThemeBean parse(Context context, String packageName, Object zipFile, int flags) {
		ThemeBean bean = new ThemeBean();
		bean.setPackageName(packageName);
		// zipFile may be any object; its toString is taken as the path.
		Resources res = zipFile != null ? ThemeUtils.getThemeResources(context, zipFile.toString()) : null;
		if (res != null) {
			// A missing resource leaves the field unset rather than failing. theme_name fills both
			// name and the ThemeInfo theme name.
			int resId = res.getIdentifier("theme_name", "string", packageName);
			if (resId != 0) {
				bean.name = res.getString(resId);
				bean.setThemeName(bean.name);
			}
			resId = res.getIdentifier("author", "string", packageName);
			if (resId != 0) {
				bean.setAuthor(res.getString(resId));
			}
		} else {
			// No resources means nothing could be read; the bean still carries the package name.
			bean.setLoadFailed(true);
		}
		return bean;
	}
}
