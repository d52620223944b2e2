/*
 * Answers the ask broadcast for UnionService. It registers a FunctionalNotReceiver for the not
 * action, broadcasts an answer, and queues handler message 1 after 60000 ms. When that message
 * arrives, UnionServiceHandler unregisters the receiver. Broadcasts with other actions are
 * ignored.
 */
package com.elrilia.nextlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class AskReceiver extends BroadcastReceiver {
	final UnionService service;

	AskReceiver(UnionService service) {
		this.service = service;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.elrilia.nextlauncher.functional.ask")) {
			service.notReceiver = new FunctionalNotReceiver(service);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.elrilia.nextlauncher.functional.not");
			service.registerReceiver(service.notReceiver, filter);
			Intent answer = new Intent(
					"com.elrilia.nextlauncher.functional.answer");
			service.sendBroadcast(answer);
			service.handler.sendEmptyMessageDelayed(1, 60000L);
		}
	}
}
