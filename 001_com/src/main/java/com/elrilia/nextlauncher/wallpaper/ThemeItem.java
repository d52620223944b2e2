/*
 * Plain holder of one picker entry's label, icon, and the package and activity that open it.
 * Callers fill its fields freely after construction; only the repository is fixed.
 */
package com.elrilia.nextlauncher.wallpaper;

import android.graphics.drawable.Drawable;

/**
 * A source of still wallpapers in the wallpaper picker: an app that sets wallpapers or picks
 * images, or one of the launcher's own entries.
 */
public class ThemeItem {
	/**
	 * Set once by the constructor and never replaced.
	 */
	final WallpaperRepository repository;
	public CharSequence label;
	public String packageName;
	public String activityName;
	public Drawable icon;
	public boolean isImagePicker = false;

	public ThemeItem(WallpaperRepository repository) {
		this.repository = repository;
	}
}
