package com.elrilia.framework;

import java.util.ArrayList;

class ListChangeTask implements Runnable {
	final AppDataHandler owner;
	final ArrayList items;

	ListChangeTask(AppDataHandler owner, ArrayList items) {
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
			// Mode is read from the owner at run time, so a later change to it applies.
			listener.onItemsChanged(items, owner.mode);
		}
	}
}
