package com.elrilia.nextlauncher.theme.mix;

import com.elrilia.theme.Theme;

/**
 * ThemeChoiceDialog reports one of these for each item click, cancel-button press or dialog
 * cancel.
 */
public interface ThemeChoiceListener {
	/**
	 * Called when the user has selected a theme
	 *
	 * @param theme the theme chosen by the user
	 */
	void onThemeChosen(Theme theme);

	/**
	 * Called when the user has cancelled the choice
	 */
	void onCancelled();
}
