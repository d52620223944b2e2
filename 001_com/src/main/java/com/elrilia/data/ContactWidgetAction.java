/*
 * Runs one recommended widget entry by passing its package name and a fixed id string to
 * ShortcutActions.openOrInstall.
 */
package com.elrilia.data;

class ContactWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	ContactWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.contact" /*pkgName*/, "5355567");
	}
}
