/*
 * Runs one recommended live wallpaper entry by passing its fixed package name to
 * ShortcutActions.openDockItem when it is executed.
 */
package com.elrilia.data;

class SpaceStationWallpaperAction implements Action {
	final RecommendedItemRegistry owner;

	SpaceStationWallpaperAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openDockItem("com.elrilia.nextlauncher.liverpaper.spacestation" /*pkgName*/, "");
	}
}
