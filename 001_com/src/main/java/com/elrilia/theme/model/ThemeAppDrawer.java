/*
 * Holds a theme's app drawer background: an on flag, a drawable resource name and a fallback id
 * set at construction; getDrawableId resolves the name inside the theme package.
 */
package com.elrilia.theme.model;

import android.content.res.Resources;

/**
 * The app drawer background a theme sets: enabled when the theme names a drawable for it.
 */
public class ThemeAppDrawer {
	public boolean enabled = false;
	public String drawablePath;
	public int defaultDrawableId;

	public ThemeAppDrawer(int defaultDrawableId) {
		this.defaultDrawableId = defaultDrawableId;
	}

	/**
	 * The id of the named drawable in the theme's resources, 0 when it has none.
	 */
	public int getDrawableId(Resources res, String packageName) {
		if (res == null || drawablePath == null) {
			return 0;
		}
		// getIdentifier gives 0 for an unknown name as well, so a missing name and a missing
		// resource look the same to callers.
		return res.getIdentifier(drawablePath, "drawable", packageName);
	}
}
