package com.elrilia.framework;

import java.util.ArrayList;

class ListAddTask implements Runnable {

	final AppDataHandler owner;
	final ArrayList items;

	ListAddTask(AppDataHandler owner, ArrayList items) {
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
			// The mode is read when the task runs, not when it is created.
			listener.onItemsAdded(items, owner.mode);
		}
	}
}
