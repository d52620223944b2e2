/*
 * Keeps a process-wide record, guarded by the instance lock, of which page types have been loaded
 * and of the theme list displayed first.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Remembers which theme pages have been loaded and which themes are shown first.
 */
public class ThemePageManager {
	private static ThemePageManager instance;

	private final HashSet loadedPages = new HashSet();
	private ArrayList displayedThemes = new ArrayList();

	private ThemePageManager() {
	}

	public static synchronized ThemePageManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemePageManager();
		}
		return instance;
	}

	public synchronized boolean isPageLoaded(int pageType) {
		return loadedPages.contains(Integer.valueOf(pageType));
	}

	public synchronized void setPageLoaded(int pageType) {
		loadedPages.add(Integer.valueOf(pageType));
	}

	public synchronized void setDisplayedThemes(List themes) {
		// Lists are copied on the way in and on the way out, so neither the caller's list nor a
		// returned list can change the stored one.
		displayedThemes = new ArrayList(themes);
	}

	public synchronized ArrayList getDisplayedThemes() {
		return new ArrayList(displayedThemes);
	}
}
