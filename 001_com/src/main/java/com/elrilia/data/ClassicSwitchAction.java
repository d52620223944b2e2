/*
 * Action whose execute writes the classic model flag first and only then asks LauncherApplication
 * to restart, in that order.
 */
package com.elrilia.data;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;

/**
 * Classic switch entry; stores the classic (2D) launcher as the model and starts the launcher
 * again in it.
 */
class ClassicSwitchAction implements Action {
	final RecommendedItemRegistry owner;

	ClassicSwitchAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		ModelFlags.setModel(false, false);
		LauncherApplication.restartLauncher(false);
	}
}
