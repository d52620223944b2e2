/*
 * A receiver that checks the action string and calls resumeDisplay on its activity when it
 * matches; any other action is ignored.
 */
package com.elrilia.nextlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "com.elrilia.nextlauncher.homekeypressed": the home key closes the open layer, or brings the
 * home screen back to its default state.
 */
class HomeKeyReceiver extends BroadcastReceiver {
	final LauncherSceneActivity activity;

	HomeKeyReceiver(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means a null action does not throw.
		if ("com.elrilia.nextlauncher.homekeypressed".equals(intent.getAction())) {
			activity.resumeDisplay();
		}
	}
}
