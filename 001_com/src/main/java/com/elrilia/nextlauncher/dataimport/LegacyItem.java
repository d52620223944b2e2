/*
 * Carries one row's raw columns; the icon comes either as bytes or as a package and resource name
 * pair.
 */
package com.elrilia.nextlauncher.dataimport;

import android.content.Intent;

/**
 * One desktop or dock item read from another launcher's favorites table.
 */
class LegacyItem {
	int id;
	int itemType;
	int container;
	int screen;
	int cellX;
	int cellY;
	String intent;
	String title;
	byte[] icon;
	String iconPackage;
	String iconResource;

	/**
	 * The icon as a package resource (iconPackage, iconResource).
	 */
	Intent.ShortcutIconResource toIconResource() {
		// Builds a new object on each call, taking iconPackage and iconResource as they are, nulls
		// included.
		Intent.ShortcutIconResource resource = new Intent.ShortcutIconResource();
		resource.packageName = iconPackage;
		resource.resourceName = iconResource;
		return resource;
	}
}
