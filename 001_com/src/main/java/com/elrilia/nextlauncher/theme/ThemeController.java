/*
 * Contract for controllers that reset, load and mix theme sources and expose them through a data
 * provider.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;

import com.elrilia.theme.Theme;

public interface ThemeController {
	void applyTheme(Theme theme);
	ThemeDataProvider getDataProvider();
	void initSources(boolean mix);
	
	void applyMixes(Context context, Theme theme);
	boolean hasDefaultMix();
}
