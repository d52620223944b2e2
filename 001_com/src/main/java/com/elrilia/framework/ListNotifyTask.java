/*
 * Runnable that passes its stored list to onItemsLoaded of the listener in
 * owner.owner.callbackRef, doing nothing when no listener is held.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class ListNotifyTask implements Runnable {

	final PackageChangeTask owner;

	final ArrayList items;

	ListNotifyTask(PackageChangeTask owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		if (owner.owner.callbackRef == null) {
			return;
		}
		DataChangeListener listener = (DataChangeListener) owner.owner.callbackRef.get();
		if (listener != null) {
			listener.onItemsLoaded(items);
		}
	}
}
