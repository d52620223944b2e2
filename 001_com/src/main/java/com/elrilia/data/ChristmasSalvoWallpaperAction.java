package com.elrilia.data;

/**
 * Christmas wallpaper entry; passes its package name as both openDockItem arguments.
 */
class ChristmasSalvoWallpaperAction implements ShortcutAction {
	final RecommendedShortcuts owner;

	ChristmasSalvoWallpaperAction(RecommendedShortcuts owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openDockItem("com.elrilia.nextlauncher.liverpaper.christmassalvo" /*pkgName*/, "com.elrilia.nextlauncher.liverpaper.christmassalvo");
	}
}
