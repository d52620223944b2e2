/*
 * Carries one item from the loader to the launcher callback. getActiveLauncher decides whether the
 * launcher captured when the task was posted still receives it.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.data.ItemInfo;
import com.elrilia.framework.DataChangeListener;

/**
 * Binds one loaded item to its screen, unless the launcher changed meanwhile.
 */
class BindItemTask implements Runnable {
	final WorkspaceLoader loader;
	final DataChangeListener launcher;
	final ItemInfo item;

	BindItemTask(WorkspaceLoader loader, DataChangeListener launcher, ItemInfo item) {
		this.loader = loader;
		this.launcher = launcher;
		this.item = item;
	}

	@Override
	public void run() {
		DataChangeListener launcherRef = loader.model.getActiveLauncher(launcher);
		// If getActiveLauncher returns null, the item is dropped rather than queued again.
		if (launcherRef != null) {
			launcherRef.bindItem(item);
		}
	}
}
