/*
 * Callbacks a theme manager runs: applyTheme loads the theme's parts, applyAllMix lays the mixed
 * parts over them, and getAccessor exposes the result.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;

import com.elrilia.theme.Theme;

/**
 * The theme models a theme manager applies a theme to: they load the theme's parts, then lay the
 * mixed parts over them.
 */
public interface ThemeListener {
	void applyTheme(Theme theme);

	void resetModels(boolean resetGlobal);

	boolean isMixDefault();

	ThemeAccessor getAccessor();

	void applyAllMix(Context context, Theme theme);
}
