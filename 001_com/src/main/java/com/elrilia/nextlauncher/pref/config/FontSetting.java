/*
 * Wraps the label font options. boldStyle is loaded from the font_setting preferences in the
 * constructor and saved there only when save is true, while size and colour are read from and
 * written to CleanConfig. setFontSize changes appNameFontSize directly and, with save, asks
 * PrefManager to store the options asynchronously; setTextColor hands save on to setAppNameColor.
 */
package com.elrilia.nextlauncher.pref.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;

/**
 * Font of the app labels: size and colour are the label columns of the icon options, the bold
 * style is kept in the "font_setting" preferences.
 */
public class FontSetting {
	private static final String PREFS_NAME = "font_setting";
	private static final String KEY_BOLD = "bold_style";

	private final PrefManager prefManager;
	private final CleanConfig options;
	public boolean boldStyle;

	public FontSetting(PrefManager prefManager, CleanConfig options) {
		this.prefManager = prefManager;
		this.options = options;
		boldStyle = getPreferences().getBoolean(KEY_BOLD, false);
	}

	private static SharedPreferences getPreferences() {
		return LauncherApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isBoldStyle() {
		return boldStyle;
	}

	public void setBoldStyle(boolean bold, boolean save) {
		boldStyle = bold;
		if (save) {
			// commit writes to disk on the calling thread before it returns.
			getPreferences().edit().putBoolean(KEY_BOLD, bold).commit();
		}
	}

	public int getTextColor() {
		return options.getTextColor();
	}

	public void setTextColor(int color, boolean save) {
		options.setAppNameColor(color, save);
	}

	public int getFontSize() {
		return options.getFontSize();
	}

	public void setFontSize(int size, boolean save) {
		// Without save, the new size stays only in memory until something else saves the options.
		options.appNameFontSize = size;
		if (save) {
			prefManager.saveOptionsAsync(options);
		}
	}
}
