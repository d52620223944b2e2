/*
 * Runnable that reports a single added item, args[0], to the owner's listener through onItemsAdded
 * with the host mode.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class ListAddNotifyTask implements Runnable{

	final PackageChangeTask host;
	final String[] args;
	
	ListAddNotifyTask(PackageChangeTask host,String[] args){
		this.host = host;
		this.args = args;
	}
	
	@Override
	public void run() {
		// Nothing is sent when callbackRef is null or holds no listener; only args[0] is read, so
		// args must be non-empty.
		if (host.owner.callbackRef != null) {
			DataChangeListener call = (DataChangeListener) host.owner.callbackRef.get();
			if (call != null) {
				ArrayList<String> packList = new ArrayList<String>();
				packList.add(args[0]);
				call.onItemsAdded(packList, host.mode);
			}
		}
	}
	
}
