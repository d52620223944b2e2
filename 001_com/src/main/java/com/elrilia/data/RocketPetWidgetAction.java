/*
 * Runs one recommended pet widget entry by passing its package name and a fixed id string to
 * ShortcutActions.openOrInstall.
 */
package com.elrilia.data;

class RocketPetWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	RocketPetWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.pet.rocket" /*pkgName*/, "8929141");
	}
}
