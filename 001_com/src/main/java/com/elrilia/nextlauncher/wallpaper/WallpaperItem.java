/*
 * Plain holder filled field by field after construction. WallpaperSorter orders these items by
 * packageName and index.
 */
package com.elrilia.nextlauncher.wallpaper;

/**
 * A still wallpaper of a package's "wallpapers" array: its drawable and thumbnail ids, its name
 * and the title of the package it comes from.
 */
public class WallpaperItem {
	final WallpaperRepository repository;
	/**
	 * Position in the source package's array, used to order items that share a package.
	 */
	public int index;
	public String name;
	public int resourceId;
	public int thumbnailId;
	public String packageName;
	public String title;

	public WallpaperItem(WallpaperRepository repository) {
		this.repository = repository;
	}

	public String getPackageName() {
		return packageName;
	}
}
