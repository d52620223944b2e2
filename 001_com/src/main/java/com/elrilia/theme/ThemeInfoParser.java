/*
 * Turns a theme information string into display text: when the trimmed text names a string
 * resource of the theme package, that string is returned, and otherwise the text comes back
 * unchanged.
 */
package com.elrilia.theme;

import android.content.Context;
import android.content.res.Resources;

import com.elrilia.framework.LauncherApplication;

/**
 * Resolves the theme information text of themecfg.xml: a name of a string resource of the theme
 * package gives that string; any other text is the information itself.
 */
public class ThemeInfoParser {

	public String parse(String packageName, String info) {
		if (info == null || packageName == null) {
			return info;
		}
		try {
			Context context = LauncherApplication.getInstance().getApplicationContext();
			Resources res = context.getPackageManager().getResourcesForApplication(packageName);
			// getIdentifier gives 0 when no string has that name. Plain prose such as "A blue
			// theme" therefore falls through and is returned untouched. A missing package is
			// swallowed in the same way.
			int id = res.getIdentifier(info.trim(), "string", packageName);
			if (id != 0) {
				return res.getString(id);
			}
		} catch (Exception e) {
		}
		return info;
	}
}
