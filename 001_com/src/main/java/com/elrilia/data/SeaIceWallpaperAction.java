/*
 * Runs one recommended live wallpaper entry by passing its fixed package name to
 * ShortcutActions.openDockItem when executed.
 */
package com.elrilia.data;

class SeaIceWallpaperAction implements Action {
	final RecommendedItemRegistry owner;

	SeaIceWallpaperAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openDockItem("com.elrilia.nextlauncher.liverpaper.honeycomb.water" /*pkgName*/, "");
	}
}
