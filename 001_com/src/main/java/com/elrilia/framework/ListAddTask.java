/*
 * Runnable that passes its stored list and the owner's mode to onItemsAdded of the listener in
 * owner.owner.callbackRef, doing nothing when none is held.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class ListAddTask implements Runnable {

	final PackageChangeTask owner;
	final ArrayList items;

	ListAddTask(PackageChangeTask owner, ArrayList items) {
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
			listener.onItemsAdded(items, owner.mode);
		}
	}
}
