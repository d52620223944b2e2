package com.elrilia.nextlauncher.plugin.notification;

import android.content.Context;
import android.content.Intent;

/**
 * The launcher's link to the unread-count companion package. What the companion did with a
 * started intent is not in this tree, so these calls only keep the launcher's flow: onLauncherCreated()
 * once the launcher is created, start() and stop() when it starts and stops listening.
 */
public class NotificationController {
	private Context context;
	private boolean created;
	private boolean started;

	public NotificationController(Context context) {
		this.context = context;
	}

	public void onLauncherCreated() {
		created = true;
	}

	public void start() {
		started = created;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Called after the launcher starts an activity with the intent.
	 */
	public void onActivityStarted(Intent intent) {
	}
}
