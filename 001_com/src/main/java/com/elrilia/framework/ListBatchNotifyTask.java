package com.elrilia.framework;

import java.util.ArrayList;

class ListBatchNotifyTask implements Runnable{

	final HostContext host;
	final ArrayList list;
	
	ListBatchNotifyTask(HostContext host,ArrayList list){
		this.host = host;
		this.list = list;
	}
	
	@Override
	public void run() {
		// Dropped when no callback is live; the whole list goes out in one call.
		if (host.launcher.callbackRef != null) {
			AppCallback call = host.launcher.callbackRef.get();
			if (call != null) {
				call.onAppsBatchChanged(list, host.sourceId);
			}
		}
	}

}
