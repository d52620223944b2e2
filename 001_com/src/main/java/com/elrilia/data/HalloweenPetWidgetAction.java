/*
 * Runs one recommended pet widget entry by passing its package name and a fixed id string to
 * ShortcutActions.openOrInstall on execute.
 */
package com.elrilia.data;

class HalloweenPetWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	HalloweenPetWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.pet.halloween" /*pkgName*/, "9269898");
	}
}
