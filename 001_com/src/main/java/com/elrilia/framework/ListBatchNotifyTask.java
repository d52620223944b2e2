/*
 * Runnable that passes the stored list and the host mode to the listener's onItemsChanged, doing
 * nothing when callbackRef or its referent is null.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class ListBatchNotifyTask implements Runnable{

	final PackageChangeTask host;
	final ArrayList list;
	
	ListBatchNotifyTask(PackageChangeTask host,ArrayList list){
		this.host = host;
		this.list = list;
	}
	
	@Override
	public void run() {
		if (host.owner.callbackRef != null) {
			DataChangeListener call = (DataChangeListener) host.owner.callbackRef.get();
			if (call != null) {
				call.onItemsChanged(list, host.mode);
			}
		}
	}

}
