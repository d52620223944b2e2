/*
 * A receiver that dispatches on three action strings and ignores all others. Either config-finish
 * action hands the intent's extras bundle to addGoWidgetFromBundle with true. The focus action
 * starts LauncherSceneActivity with reorder flags.
 */
package com.elrilia.nextlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Result of a go widget's configuration activity: the config-finish actions carry the widget's
 * extras, and the widget is then added like one without configuration. The request-focus action
 * brings the launcher back in front.
 */
class GoWidgetConfigReceiver extends BroadcastReceiver {
	static final String ACTION_CONFIG_FINISH = "com.go.launchershell.gowidget_action_config_finish";
	static final String ACTION_CONFIG_FINISH_GAU = "com.gau.gowidget_action_config_finish";
	static final String ACTION_REQUEST_FOCUS = "com.go.launchershell.gowidget_action_request_focus";

	private final LauncherSceneActivity activity;

	GoWidgetConfigReceiver(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_CONFIG_FINISH.equals(action) || ACTION_CONFIG_FINISH_GAU.equals(action)) {
			Bundle extras = intent.getExtras();
			// An intent that has no extras adds nothing.
			if (extras != null) {
				activity.addGoWidgetFromBundle(extras, true);
			}
		} else if (ACTION_REQUEST_FOCUS.equals(action)) {
			Intent front = new Intent(context, LauncherSceneActivity.class);
			// The receiver's context may not be an activity, so NEW_TASK is added;
			// REORDER_TO_FRONT brings an existing LauncherSceneActivity forward instead of
			// stacking a new one.
			front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(front);
		}
	}
}
