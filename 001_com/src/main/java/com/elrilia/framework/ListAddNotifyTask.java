package com.elrilia.framework;

import java.util.ArrayList;

class ListAddNotifyTask implements Runnable{

	final HostContext host;
	final String[] args;
	
	ListAddNotifyTask(HostContext host,String[] args){
		this.host = host;
		this.args = args;
	}
	
	@Override
	public void run() {
		if (host.launcher.callbackRef != null) {
			AppCallback call = host.launcher.callbackRef.get();
			if (call != null) {
				ArrayList<String> packList = new ArrayList<String>();
				// Only args[0] is forwarded, wrapped in a one-element list, so args must hold at
				// least one entry.
				packList.add(args[0]);
				call.onAppsAdded(packList, host.sourceId);
			}
		}
	}
	
}
