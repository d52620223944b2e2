package com.elrilia.data;

/**
 * Task manager widget entry; passes its package and an empty argument to openOrInstall.
 */
class TaskManagerWidgetAction implements ShortcutAction {
	final RecommendedShortcuts owner;

	TaskManagerWidgetAction(RecommendedShortcuts owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.taskmanager" /*pkgName*/, "");
	}
}
