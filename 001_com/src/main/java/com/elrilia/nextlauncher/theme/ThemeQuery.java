/*
 * Wraps a ThemeRequest in a RecommendListener and asks RecommendThemeLoader for the themes of one
 * type, returning whatever list the loader gives back at once.
 */
package com.elrilia.nextlauncher.theme;

import android.content.Context;

import com.elrilia.nextlauncher.themeManager.RecommendListener;
import com.elrilia.nextlauncher.themeManager.ThemeRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's themes of a page type: the cached list at once, and the fresh list later through
 * the request.
 */
public class ThemeQuery {

	public static List query(Context context, final ThemeRequest request, int type) {
		RecommendListener listener = null;
		// With a null request no listener is passed, so later loads are reported to no one.
		if (request != null) {
			listener = new RecommendListener() {
				@Override
				public void onRecommendLoaded(ArrayList themes, int loadedType) {
					request.onThemesLoaded(themes, loadedType);
				}
			};
		}
		return RecommendThemeLoader.loadRecommended(context, listener, type);
	}
}
