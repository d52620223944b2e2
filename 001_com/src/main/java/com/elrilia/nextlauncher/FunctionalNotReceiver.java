/*
 * For the functional.not action only, clears UnionService's static running flag and then stops the
 * service instance it was given; every other action is ignored.
 */
package com.elrilia.nextlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Another app of the family has answered that it does the work: this service stops.
 */
class FunctionalNotReceiver extends BroadcastReceiver {
	final UnionService service;

	FunctionalNotReceiver(UnionService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.elrilia.nextlauncher.functional.not".equals(intent.getAction())) {
			UnionService.setRunning(false);
			service.stopSelf();
		}
	}
}
