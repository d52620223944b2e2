/*
 * Caches each theme's main preview drawable by package name and loads it from the theme's
 * resources on first request. Lookups and writes hold the map's lock, but the load runs outside
 * it. Two threads asking for the same new theme may both load it, and the later write wins.
 * clearCache drops one package and clearAll drops every entry.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.elrilia.theme.Theme;

import java.util.HashMap;

/**
 * Keeps the preview image of each theme, read from the theme package by the name of its main
 * preview.
 */
public class ThemeCacheManager {
	private static ThemeCacheManager instance;

	private final Context context;
	private final HashMap previews = new HashMap();

	private ThemeCacheManager(Context context) {
		this.context = context;
	}

	public static synchronized ThemeCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeCacheManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The theme's main preview, or null when the package has none.
	 */
	public Drawable getPreview(Theme theme) {
		if (theme == null || theme.getPackageName() == null) {
			return null;
		}
		String key = theme.getPackageName();
		synchronized (previews) {
			// A stored null also counts as a hit, so a package without a preview is not read again
			// until its entry is cleared.
			if (previews.containsKey(key)) {
				return (Drawable) previews.get(key);
			}
		}
		Drawable preview = null;
		String name = theme.getPreviewMain();
		Resources res = theme.getResources(context);
		if (res != null && name != null) {
			// An id of 0 means the theme's resource package has no drawable of that name.
			int id = res.getIdentifier(name, "drawable", theme.getResourcePackageName());
			if (id != 0) {
				try {
					preview = res.getDrawable(id);
				} catch (Exception e) {
					preview = null;
				} catch (OutOfMemoryError e) {
					preview = null;
				}
			}
		}
		synchronized (previews) {
			previews.put(key, preview);
		}
		return preview;
	}

	public void clearCache(String packageName) {
		synchronized (previews) {
			previews.remove(packageName);
		}
	}

	public void clear() {
		synchronized (previews) {
			previews.clear();
		}
	}

	/**
	 * Drops every cached preview, as after a theme is applied.
	 */
	public static synchronized void clearAll() {
		if (instance != null) {
			instance.clear();
		}
	}
}
