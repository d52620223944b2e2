/*
 * Callback that ThemeHelper.onThemesLoaded calls when a page type's list arrives.
 */
package com.elrilia.nextlauncher.themeManager;

import java.util.ArrayList;

/**
 * Told by ThemeHelper when the themes of a page type have been loaded anew.
 */
public interface ThemeListener {
	void onThemesChanged(int pageType, ArrayList themes);
}
