/*
 * Delivers the dock item list to a UI callback: run() passes the stored callback through the data
 * manager's checkedCallbacks, logs the result when dock logging is on, and binds the manager's
 * current dockItemInfos only when that result is non-null.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.framework.AppCallback;
import com.elrilia.nextlauncher.dock.util.DockLogger;

/**
 * 
 *           本类是dock 的任务线程类
 */
class DockBindTask implements Runnable {
	final DockLoadTask loader;
	final AppCallback callbacks;

	DockBindTask(DockLoadTask dockloadtask, AppCallback appcallback) {
		loader = dockloadtask;
		callbacks = appcallback;
	}

	@Override
	public void run() {
		// Callback = 回调
		AppCallback appcallback = loader.dockModel.checkedCallbacks(callbacks);
		if (DockLogger.isDockEnabled()) {
			DockLogger.reportDockEvent(loader.dockModel.getClass(),
					"bindDockItems.run", (new StringBuilder())
							.append("callbacks=").append(appcallback)
							.toString());
		}
		if (appcallback != null) {
			appcallback.bindDockItems(loader.dockModel.dockItemInfos);
		}
	}
}
