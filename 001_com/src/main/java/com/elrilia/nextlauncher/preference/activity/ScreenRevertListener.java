/*
 * Dialog click handler that writes activity.orientation to screenConfig and then applies it with
 * setOrientation. Which button was pressed is ignored.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class ScreenRevertListener implements DialogInterface.OnClickListener {
	final DeskSettingScreenActivity activity;

	ScreenRevertListener(DeskSettingScreenActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.screenConfig.saveOrientation(
				activity.orientation);
		activity.setOrientation(activity.orientation);
	}
}
