package com.elrilia.framework;

import java.util.ArrayList;

class ListSaveNotifyTask implements Runnable{
	
	final PackageChangeTask host;
	final ArrayList list;
	
	ListSaveNotifyTask(PackageChangeTask host,ArrayList list){
		this.host = host;
		this.list = list;
	}

	@Override
	public void run() {
		// Reported through onItemsChanged with the source id, and dropped when no callback is live.
		if (host.owner.callbackRef != null) {
			DataChangeListener call = (DataChangeListener) host.owner.callbackRef.get();
			if (call != null) {
				call.onItemsChanged(list, host.mode);
			}
		}
	}
}
