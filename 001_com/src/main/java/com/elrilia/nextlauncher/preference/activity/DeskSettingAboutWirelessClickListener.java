/*
 * Button listener that opens the system wireless settings screen with startActivityForResult,
 * using request code 0.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DeskSettingAboutWirelessClickListener implements android.content.DialogInterface.OnClickListener {
	
	final DeskSettingAboutActivity activity;
	DeskSettingAboutWirelessClickListener(DeskSettingAboutActivity activity1){
		super();
		activity = activity1;
	}
	public void onClick(DialogInterface dialoginterface, int i) {
		try {
			Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
			activity.startActivityForResult(intent, 0);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
