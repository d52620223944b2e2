/*
 * Runs one recommended live wallpaper entry by passing its package name and a fixed id string to
 * ShortcutActions.openDockItem on execute.
 */
package com.elrilia.data;

class HoneycombWallpaperAction implements Action {
	final RecommendedItemRegistry owner;

	HoneycombWallpaperAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openDockItem("com.elrilia.nextlauncher.liverpaper.honeycomb" /*pkgName*/, "2461441");
	}
}
