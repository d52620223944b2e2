/*
 * Runs one recommended widget entry by passing its package name and a fixed id string to
 * ShortcutActions.openOrInstall.
 */
package com.elrilia.data;

class SwitcherWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	SwitcherWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.switcher" /*pkgName*/, "2461446");
	}
}
