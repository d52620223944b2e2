package com.elrilia.framework;

import java.util.ArrayList;

class ListUpdateNotifyTask implements Runnable{
	
	final HostContext host;
	final ArrayList list;
	
	ListUpdateNotifyTask(HostContext host,ArrayList list){
		this.host = host;
		this.list = list;
	}

	@Override
	public void run() {
		// Dropped when no callback is live; the host's source id goes along with the list.
		if (host.launcher.callbackRef != null) {
			AppCallback call = host.launcher.callbackRef.get();
			if (call != null) {
				call.onAppsUpdated(list, host.sourceId);
			}
		}
	}

}
