/*
 * Dialog button handler that starts the system wireless-settings screen for a result with request
 * code 0. Any exception from starting it is printed and swallowed, so the click never throws.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the system's wireless settings, so a network can be turned on.
 */
class OpenSettingsListener implements DialogInterface.OnClickListener {
	final Activity activity;

	OpenSettingsListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
