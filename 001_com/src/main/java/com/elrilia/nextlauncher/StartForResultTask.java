/*
 * Captures an intent and a request code and, when run, hands them to the activity's
 * startActivityForResultSafe.
 */
package com.elrilia.nextlauncher;

import android.content.Intent;

/**
 * Starts an activity for a result on the UI thread.
 */
class StartForResultTask implements Runnable {
	final LauncherSceneActivity activity;
	final Intent intent;
	final int requestCode;

	StartForResultTask(LauncherSceneActivity activity, Intent intent, int requestCode) {
		this.activity = activity;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		activity.startActivityForResultSafe(intent, requestCode);
	}
}
