package com.elrilia.framework;

import java.util.ArrayList;

class ListReloadTask implements Runnable {

	final AppDataHandler owner;
	final ArrayList items;

	ListReloadTask(AppDataHandler owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		if (owner.owner.listenerRef == null) {
			return;
		}
		DataChangeListener listener = (DataChangeListener) owner.owner.listenerRef.get();
		if (listener != null) {
			// Reloaded items go through onItemsAdded, the same callback ListAddTask uses, with the
			// run-time mode.
			listener.onItemsAdded(items, owner.mode);
		}
	}
}
