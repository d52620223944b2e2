/*
 * Callback that receives a loaded theme list together with its type.
 */
package com.elrilia.nextlauncher.themeManager;

import java.util.ArrayList;

/**
 * Asks for a list of themes of one type and is told when the list has been loaded.
 */
public interface ThemeRequest {
	void onThemesLoaded(ArrayList themes, int type);
}
