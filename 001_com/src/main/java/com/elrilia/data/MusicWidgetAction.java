/*
 * Runs one recommended widget entry by passing its package name and a fixed id string to
 * ShortcutActions.openOrInstall.
 */
package com.elrilia.data;

class MusicWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	MusicWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.music" /*pkgName*/, "2461450");
	}
}
