/*
 * Action that delegates to the default shortcut source, asking it to run one fixed action string;
 * the result code returned from there is ignored.
 */
package com.elrilia.data;

import com.elrilia.framework.LauncherApplication;

/**
 * Float mode entry; runs the float mode action of the launcher's own shortcuts.
 */
class FloatModeAction implements Action {
	final RecommendedItemRegistry owner;

	FloatModeAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		LauncherApplication.getDefaultShortcutSource().runShortcutAction("com.evrotia.intent.action.FLOATMODE");
	}
}
