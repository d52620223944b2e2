/*
 * Dialog button listener that starts the system wireless settings screen by its action string. If
 * no activity can take the intent, or starting fails in any other way, the exception is printed
 * and nothing else happens.
 */
package com.elrilia.nextlauncher.pref;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system's wireless settings, so a network can be turned on.
 */
class NetworkSettingsListener implements DialogInterface.OnClickListener {
	final Activity activity;

	NetworkSettingsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
