/*
 * Background task that writes one key/value pair into the preference file named by the application
 * theme manager's theme key; saveThemePreference hands it to LauncherApplication.runTask.
 */
package com.elrilia.framework;

import android.content.Context;

import com.elrilia.util.PreferenceUtil;

class SaveThemePrefTask implements Runnable {
	final ThemeManager owner;
	final String packageName;
	final String value;

	SaveThemePrefTask(ThemeManager sp, String s, String s1) {
		owner = sp;
		packageName = s;
		value = s1;
	}

	@Override
	public void run() {
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.init(owner.context, Context.MODE_PRIVATE, LauncherApplication
				.getThemeManager().getThemeKey());
		prefs.putString(packageName, value);
	}
}
