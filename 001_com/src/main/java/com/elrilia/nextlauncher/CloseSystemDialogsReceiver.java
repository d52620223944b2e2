/*
 * Forwards every broadcast it gets to the activity's dismissDialogs without checking the action,
 * so the filter it is registered with alone decides which broadcasts close the dialogs.
 */
package com.elrilia.nextlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_CLOSE_SYSTEM_DIALOGS (the home or recent-apps key): the launcher's dialogs close.
 */
class CloseSystemDialogsReceiver extends BroadcastReceiver {
	final LauncherSceneActivity activity;

	CloseSystemDialogsReceiver(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.dismissDialogs();
	}
}
