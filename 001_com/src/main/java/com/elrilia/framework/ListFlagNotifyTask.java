/*
 * Runnable that hands the stored list and the enabled flag to the listener's onItemsBound.
 */
package com.elrilia.framework;

import java.util.ArrayList;

class ListFlagNotifyTask implements Runnable{
	
	final PackageChangeTask host;
	final ArrayList list;
	final boolean enabled;
	
	ListFlagNotifyTask(PackageChangeTask host,ArrayList list,boolean enabled){
		this.host = host;
		this.list = list;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		// The call is dropped when callbackRef is null or yields no listener.
		if (host.owner.callbackRef != null) {
			DataChangeListener call = (DataChangeListener) host.owner.callbackRef.get();
			if (call != null) {
				call.onItemsBound(list, enabled);
			}
		}

	}

}
