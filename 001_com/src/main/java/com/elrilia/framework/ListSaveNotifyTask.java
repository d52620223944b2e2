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
		// Reported through onAppsUpdated with the source id, and dropped when no callback is live.
		if (host.owner.callbackRef != null) {
			AppCallback call = (AppCallback) host.owner.callbackRef.get();
			if (call != null) {
				call.onAppsUpdated(list, host.mode);
			}
		}
	}
}
