/*
 * Watches the call log and, on any change, posts message 10000 at once to the handler owned by
 * ContactObserverManager, so a burst of changes leaves one message.
 */
package com.elrilia.nextlauncher.search.contact;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver extends ContentObserver {

	final ContactObserverManager manager;

	CallLogObserver(ContactObserverManager manager, Handler handler) {
		super(handler);
		this.manager = manager;
	}

	/**
	 * Cancels any pending message 10000 and schedules it again.
	 */
	@Override
	public void onChange(boolean selfChange) {
		manager.handler.removeMessages(10000);
		manager.handler.sendEmptyMessage(10000);
	}
}
