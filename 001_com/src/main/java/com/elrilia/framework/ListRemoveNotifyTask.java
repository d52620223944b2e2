package com.elrilia.framework;

import java.util.ArrayList;

class ListRemoveNotifyTask implements Runnable{

	final HostContext host;
	final ArrayList list;
	
	ListRemoveNotifyTask(HostContext host,ArrayList list){
		this.host = host;
		this.list = list;
	}
	
	@Override
	public void run() {
		// Dropped silently when no callback is set or its reference was cleared.
		if (host.launcher.callbackRef != null) {
			AppCallback call = host.launcher.callbackRef.get();
			if (call != null) {
				call.onAppsRemoved(list);
			}
		}
	}
	
}
