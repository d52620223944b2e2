/*
 * Runs one recommended live wallpaper entry by passing its package name and a fixed id string to
 * ShortcutActions.openDockItem.
 */
package com.elrilia.data;

class TunnelWallpaperAction implements Action {
	final RecommendedItemRegistry owner;

	TunnelWallpaperAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openDockItem("com.elrilia.nextlauncher.liverpaper.tunnelbate" /*pkgName*/, "2461443");
	}
}
