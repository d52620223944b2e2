/*
 * Action whose execute posts a single message through LauncherApplication, passing its argument in
 * a one-element Object array and a null second argument.
 */
package com.elrilia.data;

import com.elrilia.framework.LauncherApplication;

/**
 * Clean memory entry; asks the launcher to free memory (message 236 with code 40).
 */
class CleanMemoryAction implements Action {
	final RecommendedItemRegistry owner;

	CleanMemoryAction(RecommendedItemRegistry owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		LauncherApplication.sendMessage(-1, null, 236, 0, new Object[] { 40 });
	}
}
