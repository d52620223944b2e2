/*
 * Runnable that passes its stored list and boolean to onItemsBound of the DataChangeListener held
 * in owner.owner.callbackRef.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class BooleanNotifyTask implements Runnable {

	final PackageChangeTask owner;
	final ArrayList items;
	final boolean flag;

	BooleanNotifyTask(PackageChangeTask owner, ArrayList items, boolean flag) {
		this.owner = owner;
		this.items = items;
		this.flag = flag;
	}

	@Override
	public void run() {
		// A null reference, or a reference whose get() returns null, makes the task do nothing.
		if (owner.owner.callbackRef == null) {
			return;
		}
		DataChangeListener listener = (DataChangeListener) owner.owner.callbackRef.get();
		if (listener != null) {
			listener.onItemsBound(items, flag);
		}
	}
}
