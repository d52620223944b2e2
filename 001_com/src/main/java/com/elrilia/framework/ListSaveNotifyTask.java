package com.elrilia.framework;

import java.util.ArrayList;

class ListSaveNotifyTask implements Runnable{
	
	final HostContext host;
	final ArrayList list;
	
	ListSaveNotifyTask(HostContext host,ArrayList list){
		this.host = host;
		this.list = list;
	}

	@Override
	public void run() {
		// Reported through onAppsUpdated with the source id, and dropped when no callback is live.
		if (host.launcher.callbackRef != null) {
			AppCallback call = host.launcher.callbackRef.get();
			if (call != null) {
				call.onAppsUpdated(list, host.sourceId);
			}
		}
	}
}
