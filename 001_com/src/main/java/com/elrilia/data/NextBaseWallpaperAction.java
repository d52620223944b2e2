/*
 * Opens the install flow or dock for its wallpaper package by passing a fixed package name and id
 * string.
 */
package com.elrilia.data;

class NextBaseWallpaperAction implements Action {
	final RecommendedItemRegistry registry;

	NextBaseWallpaperAction(RecommendedItemRegistry recommendeditemregistry) {
		this.registry = recommendeditemregistry;
	}

	public void execute() {
		PackageActions.installOrShowDock("com.elrilia.nextlauncher.liverpaper.nextbase", "5355571");
	}
}
