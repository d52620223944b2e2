/*
 * Broadcast receiver that passes each received intent, with its context, to
 * LauncherHelper.handleIntent.
 */
package com.elrilia.nextlauncher.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TrialCoreReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LauncherHelper.handleIntent(context, intent);
	}

}
