/*
 * A Runnable holding an intent and the item's bounds; run passes them to launchIntent, with null
 * as the params argument.
 */
package com.elrilia.nextlauncher;

import android.content.Intent;
import android.graphics.Rect;

/**
 * Starts the intent once the frame with the pressed item has been drawn.
 */
class LaunchIntentTask implements Runnable {
	final LauncherSceneActivity activity;
	final Intent intent;
	final Rect bounds;

	LaunchIntentTask(LauncherSceneActivity activity, Intent intent, Rect bounds) {
		this.activity = activity;
		this.intent = intent;
		this.bounds = bounds;
	}

	@Override
	public void run() {
		activity.launchIntent(intent, null, bounds);
	}
}
