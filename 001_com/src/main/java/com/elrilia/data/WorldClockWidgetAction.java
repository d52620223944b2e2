/*
 * Runs one recommended clock widget entry by passing its package name and a fixed id string to
 * ShortcutActions.openOrInstall.
 */
package com.elrilia.data;

class WorldClockWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	WorldClockWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.worldclockwidget" /*pkgName*/, "5355563");
	}
}
