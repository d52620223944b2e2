/*
 * A Runnable that forwards the intent, bounds and callback to launchWithCallback with null params,
 * so the callback learns the outcome from that method rather than from this task.
 */
package com.elrilia.nextlauncher;

import android.content.Intent;
import android.graphics.Rect;

/**
 * Starts the intent once the frame has been drawn and tells the callback how the start went.
 */
class LaunchWithCallbackTask implements Runnable {
	final LauncherSceneActivity activity;
	final Intent intent;
	final Rect bounds;
	final LauncherAware callback;

	LaunchWithCallbackTask(LauncherSceneActivity activity, Intent intent, Rect bounds, LauncherAware callback) {
		this.activity = activity;
		this.intent = intent;
		this.bounds = bounds;
		this.callback = callback;
	}

	@Override
	public void run() {
		activity.launchWithCallback(intent, null, bounds, callback);
	}
}
