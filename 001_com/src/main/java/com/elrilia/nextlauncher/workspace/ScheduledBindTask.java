/*
 * Takes the loader's held-back list under the loader's lock, then binds each item outside the
 * lock.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.data.ItemInfo;
import com.elrilia.framework.DataChangeListener;

import java.util.ArrayList;

/**
 * Binds the widgets the loader held back (temporary-id widgets off the current screen), one
 * second after the current screen, nearest screens first.
 */
class ScheduledBindTask implements Runnable {
	final WorkspaceLoader loader;
	final DataChangeListener launcher;

	ScheduledBindTask(WorkspaceLoader loader, DataChangeListener launcher) {
		this.loader = loader;
		this.launcher = launcher;
	}

	@Override
	public void run() {
		ArrayList items;
		synchronized (loader) {
			// A stopped loader keeps its list, and nothing is bound.
			if (loader.stopped) {
				return;
			}
			// The copy and the clear happen together under the lock, so items added later wait for
			// the next run.
			items = new ArrayList(loader.boundItems);
			loader.boundItems.clear();
		}
		DataChangeListener launcherRef = loader.model.getActiveLauncher(launcher);
		// If no launcher is active, the items already taken out are dropped.
		if (launcherRef == null) {
			return;
		}
		for (Object item : items) {
			launcherRef.bindItem((ItemInfo) item);
		}
	}
}
