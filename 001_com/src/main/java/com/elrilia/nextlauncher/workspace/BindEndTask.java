/*
 * Posted last in the binding pass. It only logs the number of items in the loader's model, and
 * only when debug logging is on.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.DebugLog;

/**
 * Marks the end of the binding pass in the log; the items themselves were posted before it.
 */
class BindEndTask implements Runnable {
	final WorkspaceLoader loader;

	BindEndTask(WorkspaceLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (DebugLog.isEnabled()) {
			DebugLog.info(getClass(), "bindWorkspace", "items bound: " + loader.model.items.size());
		}
	}
}
