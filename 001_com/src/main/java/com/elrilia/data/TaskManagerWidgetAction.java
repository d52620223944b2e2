/*
 * Runs one recommended widget entry by passing its fixed package name to
 * ShortcutActions.openOrInstall when it is executed.
 */
package com.elrilia.data;

class TaskManagerWidgetAction implements Action {
	final RecommendedItemRegistry owner;

	TaskManagerWidgetAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.taskmanager" /*pkgName*/, "");
	}
}
