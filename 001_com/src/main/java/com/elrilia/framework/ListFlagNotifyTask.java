package com.elrilia.framework;

import java.util.ArrayList;

class ListFlagNotifyTask implements Runnable{
	
	final HostContext host;
	final ArrayList list;
	final boolean enabled;
	
	ListFlagNotifyTask(HostContext host,ArrayList list,boolean enabled){
		this.host = host;
		this.list = list;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		// Dropped when no callback is set or it was collected; the flag passes through unchanged.
		if (host.launcher.callbackRef != null) {
			AppCallback call = host.launcher.callbackRef.get();
			if (call != null) {
				call.onAppsStateChanged(list, enabled);
			}
		}

	}

}
