package com.elrilia.data;

/**
 * Switcher widget entry; passes its package and a fixed argument to openOrInstall.
 */
class SwitcherWidgetAction implements ShortcutAction {
	final RecommendedShortcuts owner;

	SwitcherWidgetAction(RecommendedShortcuts owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ShortcutActions.openOrInstall("com.elrilia.nextlauncher.widget.switcher" /*pkgName*/, "2461446");
	}
}
