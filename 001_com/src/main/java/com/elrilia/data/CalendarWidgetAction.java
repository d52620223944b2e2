/*
 * Runs one recommended widget entry by passing its package name and a fixed id string to
 * ShortcutActions.openOrInstall.
 */
package com.elrilia.data;

class CalendarWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	CalendarWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.calendar" /*pkgName*/, "2461445");
	}
}
