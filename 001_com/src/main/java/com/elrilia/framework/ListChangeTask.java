/*
 * Runnable that passes its stored list and the owner's mode to onItemsChanged of the listener in
 * owner.owner.callbackRef, doing nothing when none is held.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class ListChangeTask implements Runnable {
	final PackageChangeTask owner;
	final ArrayList items;

	ListChangeTask(PackageChangeTask owner, ArrayList items) {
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
			listener.onItemsChanged(items, owner.mode);
		}
	}
}
