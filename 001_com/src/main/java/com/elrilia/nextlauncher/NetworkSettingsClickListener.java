/*
 * Dismisses the dialog, then asks the activity to open the wireless settings screen through
 * startActivityForResultSafe with request code -1.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Settings button of the no-network dialog: opens the wireless settings.
 */
class NetworkSettingsClickListener implements DialogInterface.OnClickListener {
	final LauncherSceneActivity activity;

	NetworkSettingsClickListener(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivityForResultSafe(new Intent(Settings.ACTION_WIRELESS_SETTINGS), -1);
	}
}
