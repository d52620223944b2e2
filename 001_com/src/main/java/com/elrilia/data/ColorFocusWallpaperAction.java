/*
 * Action that passes a fixed wallpaper package name to ShortcutActions.openDockItem, which decides
 * what to open.
 */
package com.elrilia.data;

/**
 * Color focus wallpaper entry; opens the wallpaper in the dock, or its download when it is missing.
 */
class ColorFocusWallpaperAction implements Action {
	final RecommendedItemRegistry owner;

	ColorFocusWallpaperAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openDockItem("com.elrilia.nextlauncher.liverpaper.colorfocus" /*pkgName*/, "");
	}
}
