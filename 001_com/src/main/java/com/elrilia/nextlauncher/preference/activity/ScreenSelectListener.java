/*
 * Dialog click handler that puts orientation back to savedOrientation and shows it in
 * orientationItem as a string. Nothing is written to screenConfig here.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class ScreenSelectListener implements DialogInterface.OnClickListener {
	final DeskSettingScreenActivity activity;

	ScreenSelectListener(DeskSettingScreenActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.orientation =  activity.savedOrientation;
		activity.orientationItem
				.setValue(String.valueOf(activity.orientation));
	}
}
