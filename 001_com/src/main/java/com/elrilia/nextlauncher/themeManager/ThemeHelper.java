/*
 * Holds one loaded theme list per page type in a SparseArray. Installed types are filled at once
 * by loadThemes. Store types are filled later through onThemesLoaded, because this instance passes
 * itself as their ThemeRequest. Reads and writes of the lists are synchronized on the instance,
 * but loading runs outside the lock. A registered ThemeListener hears only about lists that arrive
 * through onThemesLoaded.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.util.SparseArray;

import com.elrilia.framework.ThemeManager;

import java.util.ArrayList;

/**
 * Loads and keeps the theme lists of the theme pages. Page type 1 holds the installed launcher
 * themes, 3 the installed locker themes and 6 the installed wallpapers; the other types are the
 * store's lists, which arrive through onThemesLoaded.
 */
public class ThemeHelper implements ThemeRequest {
	private static ThemeHelper instance;

	private final Context context;
	private final SparseArray lists = new SparseArray();
	private ThemeListener listener;

	private ThemeHelper(Context context) {
		this.context = context;
	}

	public static synchronized ThemeHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeHelper(context);
		}
		return instance;
	}

	public void setThemeListener(ThemeListener listener) {
		this.listener = listener;
	}

	/**
	 * The list already loaded for the page type, or null.
	 */
	public synchronized ArrayList getThemes(int pageType) {
		return (ArrayList) lists.get(pageType);
	}

	public synchronized void clearThemes(int pageType) {
		lists.remove(pageType);
	}

	/**
	 * Reads the installed lists again.
	 */
	public void refreshThemes() {
		int[] installed = { 1, 3, 6 };
		for (int type : installed) {
			// Only types loaded before are read again, so a type never opened stays unloaded.
			if (getThemes(type) != null) {
				loadThemes(type);
			}
		}
	}

	/**
	 * Loads the list of the page type and keeps it. Runs off the main thread.
	 */
	public ArrayList loadThemes(int pageType) {
		ArrayList themes;
		ThemeManager manager = ThemeManager.getInstance();
		switch (pageType) {
			case 1:
				themes = manager.getAllThemes(true);
				break;
			case 3:
				themes = manager.getLockerThemes();
				break;
			case 6:
				themes = manager.getWallpaperThemes();
				break;
			default:
				// For store types this instance is handed over as the ThemeRequest that
				// onThemesLoaded answers.
				themes = manager.getThemeListByType(this);
				break;
		}
		// A list is stored only when the manager returned one, so a null result keeps any earlier
		// list.
		if (themes != null) {
			// the default theme slot may be empty when the launcher package was not listed
			themes.remove(null);
			synchronized (this) {
				lists.put(pageType, themes);
			}
		}
		return themes;
	}

	@Override
	public void onThemesLoaded(ArrayList themes, int type) {
		synchronized (this) {
			lists.put(type, themes);
		}
		// The listener is called outside the lock, on whichever thread delivered the list.
		if (listener != null) {
			listener.onThemesChanged(type, themes);
		}
	}
}
