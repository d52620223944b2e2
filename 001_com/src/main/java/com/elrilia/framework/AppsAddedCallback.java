/*
 * Runnable that hands the added-app list a PackageChangeTask collected to the listener held in the
 * owner's callbackRef, passing true along with the task's reload and clearFirst flags.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class AppsAddedCallback implements Runnable {
	final boolean clearFirst;
	final ArrayList items;
	final boolean reload;
	final PackageChangeTask task;

	AppsAddedCallback(PackageChangeTask task, ArrayList items,
			boolean reload, boolean clearFirst) {
		this.task = task;
		this.items = items;
		this.reload = reload;
		this.clearFirst = clearFirst;
	}

	@Override
	public void run() {
		// The reference and the object it returns may each be null, and either case skips the
		// bind.
		if (this.task.owner.callbackRef != null) {
			DataChangeListener dataChangeListener = (DataChangeListener) this.task.owner.callbackRef
					.get();
			if (dataChangeListener != null)
				dataChangeListener.bindAppsAdded(this.items, true, this.reload,
						this.clearFirst);
		}
	}
	
}
