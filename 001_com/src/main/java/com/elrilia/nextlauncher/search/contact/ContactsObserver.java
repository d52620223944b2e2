/*
 * Watches contacts and, on a change, reposts message 10000 to the manager's handler DELAY
 * milliseconds later, so a run of edits yields one message ten seconds after the last one.
 */
package com.elrilia.nextlauncher.search.contact;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {

	private static final int DELAY = 10000;
	final ContactObserverManager manager;

	ContactsObserver(ContactObserverManager manager, Handler handler) {
		super(handler);
		this.manager = manager;
	}

	@Override
	public void onChange(boolean selfChange) {
		manager.handler.removeMessages(10000);
		manager.handler.sendEmptyMessageDelayed(10000,
				DELAY);
	}
}
