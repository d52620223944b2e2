/*
 * BroadcastReceiver that reacts to every received intent by calling onChanged on its owner's
 * listener.
 */
package com.elrilia.nextlauncher.appdrawer.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * <br>类描述: 收到广播时通知监听者
 * <br>功能详细描述:
 * 
 */
class AppsChangedReceiver extends BroadcastReceiver {

	final AppChangeMonitor owner;

	AppsChangedReceiver(AppChangeMonitor owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action and extras are not read, and owner.listener must be non-null when a
		// broadcast arrives.
		owner.listener.onChanged();
	}
	
}
