/*
 * Runnable that starts the DiyGestureRecogniser activity from the application context.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.content.Context;
import android.content.Intent;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.diygesture.view.DiyGestureRecogniser;

/**
 * Run for the custom gesture action: opens the gesture recogniser.
 */
class CustomGestureTask implements Runnable {
	final DockShortcutProvider provider;

	CustomGestureTask(DockShortcutProvider provider) {
		this.provider = provider;
	}

	@Override
	public void run() {
		Context context = LauncherApplication.getContext();
		Intent intent = new Intent(context, DiyGestureRecogniser.class);
		// The context is the application's, not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
