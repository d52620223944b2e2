/*
 * Handles message 1, which AskReceiver schedules after registering FunctionalNotReceiver: it
 * unregisters that receiver and clears the field. Other messages are ignored.
 */
package com.elrilia.nextlauncher;

import android.os.Handler;
import android.os.Message;

class UnionServiceHandler extends Handler {
	final UnionService service;

	UnionServiceHandler(UnionService service) {
		this.service = service;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 1:
			if (service.notReceiver != null) {
				service.unregisterReceiver(service.notReceiver);
				service.notReceiver = null;
			}
			break;
		}
	}
}
