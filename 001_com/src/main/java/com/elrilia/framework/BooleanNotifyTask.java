package com.elrilia.framework;

import java.util.ArrayList;

class BooleanNotifyTask implements Runnable {

	final AppDataHandler owner;
	final ArrayList items;
	final boolean flag;

	BooleanNotifyTask(AppDataHandler owner, ArrayList items, boolean flag) {
		this.owner = owner;
		this.items = items;
		this.flag = flag;
	}

	@Override
	public void run() {
		if (owner.owner.listenerRef == null) {
			return;
		}
		DataChangeListener listener = (DataChangeListener) owner.owner.listenerRef.get();
		if (listener != null) {
			// The flag is passed through as is; unlike the add and change tasks, no mode is sent.
			listener.onItemsBound(items, flag);
		}
	}
}
