/*
 * Runs one recommended pet widget entry by passing its package name and a fixed id string to
 * ShortcutActions.openOrInstall.
 */
package com.elrilia.data;

class RabbitPetWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	RabbitPetWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.pet.rabbit" /*pkgName*/, "8929142");
	}
}
