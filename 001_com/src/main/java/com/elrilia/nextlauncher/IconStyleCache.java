/*
 * A singleton map of bitmaps that also stores the cell size and theme they were drawn for. Each
 * change hook compares the new values with the stored ones and clears the map only when they
 * differ. getInstance ignores its Context argument.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Icons already drawn in the current icon style (theme and cell size), keyed by item; a change
 * of the cell size or of the icon theme drops them so they are drawn again in the new style.
 */
public class IconStyleCache {
	private static IconStyleCache sInstance;

	private final HashMap icons = new HashMap();
	/**
	 * -1 means no size has been seen yet, so the first real call always records the size and
	 * clears the map.
	 */
	private int cellX = -1;
	private int cellY = -1;
	private String themePackage;
	private int themeId = -1;

	private IconStyleCache() {
	}

	public static synchronized IconStyleCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new IconStyleCache();
		}
		return sInstance;
	}

	public Bitmap get(Object key) {
		return (Bitmap) icons.get(key);
	}

	public void put(Object key, Bitmap icon) {
		icons.put(key, icon);
	}

	/**
	 * Drops every cached icon (the launcher goes away).
	 */
	public void clear() {
		icons.clear();
	}

	/**
	 * The icon cell size changed.
	 */
	public void onCellSizeChanged(int cellX, int cellY) {
		if (cellX != this.cellX || cellY != this.cellY) {
			this.cellX = cellX;
			this.cellY = cellY;
			clear();
		}
	}

	/**
	 * The icon theme changed.
	 */
	public void onThemeChanged(String themePackage, int themeId) {
		// A null package always counts as a change. For example, ("a", 3) followed by ("a", 3)
		// keeps the icons, ("a", 4) drops them, and two calls with a null package both clear the
		// map.
		if (themeId != this.themeId || themePackage == null || !themePackage.equals(this.themePackage)) {
			this.themePackage = themePackage;
			this.themeId = themeId;
			clear();
		}
	}
}
