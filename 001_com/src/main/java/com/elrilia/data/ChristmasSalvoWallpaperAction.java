/*
 * Runs one recommended live wallpaper entry by calling ShortcutActions.openDockItem with the
 * package name given as both the package and second argument.
 */
package com.elrilia.data;

class ChristmasSalvoWallpaperAction implements Action {
	final RecommendedItemRegistry owner;

	ChristmasSalvoWallpaperAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openDockItem("com.elrilia.nextlauncher.liverpaper.christmassalvo" /*pkgName*/, "com.elrilia.nextlauncher.liverpaper.christmassalvo");
	}
}
