/*
 * Owns the contacts observer and the call-log observer and switches them on and off together. Both
 * observers post message 10000 to the handler passed in here, and the owner of that handler reacts
 * to the changes. The registered flag turns repeated register or unregister calls into no-ops, and
 * synchronization keeps the flag and the resolver in step.
 */
package com.elrilia.nextlauncher.search.contact;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.Contacts;

public class ContactObserverManager {

	private ContentObserver contactsObserver;
	private ContentObserver callLogObserver;
	private Context context;
	private boolean registered = false;

	Handler handler;

	public ContactObserverManager(Context context, Handler handler) {
		super();
		// Each observer gets a new Handler on the constructing thread's Looper, so this
		// constructor must run on a thread that has one.
		this.contactsObserver = new ContactsObserver(this, new Handler());
		this.callLogObserver = new CallLogObserver(this, new Handler());
		this.context = context;
		this.handler = handler;
	}

	public synchronized void registerObservers() {
		if (!registered) {
			context.getContentResolver().registerContentObserver(
					CallLog.Calls.CONTENT_URI, true, callLogObserver);
			context.getContentResolver().registerContentObserver(
					Contacts.CONTENT_URI, true, contactsObserver);
			registered = true;
		}
	}

	public synchronized void unregisterObservers() {
		if (registered) {
			context.getContentResolver().unregisterContentObserver(
					callLogObserver);
			context.getContentResolver().unregisterContentObserver(
					contactsObserver);
			registered = false;
		}
	}

}
