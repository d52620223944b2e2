/*
 * Runnable that passes only the stored list, without the host mode, to onItemsUpdated, and does
 * nothing when callbackRef or its referent is null.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class ListRemoveNotifyTask implements Runnable{

	final PackageChangeTask host;
	final ArrayList list;
	
	ListRemoveNotifyTask(PackageChangeTask host,ArrayList list){
		this.host = host;
		this.list = list;
	}
	
	@Override
	public void run() {
		if (host.owner.callbackRef != null) {
			DataChangeListener call = (DataChangeListener) host.owner.callbackRef.get();
			if (call != null) {
				call.onItemsUpdated(list);
			}
		}
	}
	
}
