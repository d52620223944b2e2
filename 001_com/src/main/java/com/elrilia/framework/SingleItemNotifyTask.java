/*
 * Runnable that reports only the first of its stored strings, with the owner's mode, to
 * onItemsRemoved of the listener in owner.owner.callbackRef.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class SingleItemNotifyTask implements Runnable {

	final PackageChangeTask owner;
	final String[] items;

	SingleItemNotifyTask(PackageChangeTask owner, String[] items) {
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
			// A new one-element array is built, so the listener never sees the other entries; the
			// stored array must hold at least one entry.
			String[] items = { this.items[0] };
			listener.onItemsRemoved(items, owner.mode);
		}
	}
}
