/*
 * A single callback with the loaded list and the page type it belongs to, which ThemeQuery
 * forwards to its request.
 */
package com.elrilia.nextlauncher.themeManager;

import java.util.ArrayList;

/**
 * Told when the store's recommended themes of a page type have been loaded.
 */
public interface RecommendListener {
	void onRecommendLoaded(ArrayList themes, int type);
}
