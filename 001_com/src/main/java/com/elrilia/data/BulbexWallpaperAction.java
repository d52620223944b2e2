/*
 * Runs one recommended live wallpaper entry by passing its fixed package name to
 * ShortcutActions.openDockItem when executed.
 */
package com.elrilia.data;

class BulbexWallpaperAction implements Action {
	final RecommendedItemRegistry owner;

	BulbexWallpaperAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openDockItem("com.elrilia.nextlauncher.liverpaper.bulbex" /*pkgName*/, "");
	}
}
