package com.elrilia.nextlauncher.plugin.notification;

import android.content.Context;
import android.content.Intent;

/**
 * The launcher's link to the unread-count companion package. What the companion did with a
 * started intent is not in this tree, so these calls only keep the launcher's flow: g() once
 * the launcher is created, a() and b() when it starts and stops listening.
 */
public class NotificationController {
	private Context context;
	private boolean created;
	private boolean started;

	public NotificationController(Context context) {
		this.context = context;
	}

	public void g() {
		created = true;
	}

	public void a() {
		started = created;
	}

	public void b() {
		started = false;
	}

	/**
	 * Called after the launcher starts an activity with the intent.
	 */
	public void b(Intent intent) {
	}
}
