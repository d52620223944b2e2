/*
 * Opens the install flow or dock for its wallpaper package by passing a fixed package name and id
 * string.
 */
package com.elrilia.data;

class NextCoreWallpaperAction implements Action {
	final RecommendedItemRegistry registry;

	NextCoreWallpaperAction(RecommendedItemRegistry recommendeditemregistry) {
		this.registry = recommendeditemregistry;
	}

	public void execute() {
		PackageActions.installOrShowDock("com.elrilia.nextlauncher.liverpaper.NextCore", "5355570");
	}
}
