/*
 * Confirm listener for the screen-lock switch, carrying the requested value as enabled. It resets
 * the checkbox to activity.screenLocked, applies enabled to screenLockPrefs and saves those prefs
 * asynchronously. Only when setScreenLocked reports a change does it also write the new value
 * under "ScreenLocked".
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class DeskSettingAdvancedSwitchClickListener implements android.content.DialogInterface.OnClickListener {


	final DeskSettingAdvancedActivity activity;
	final boolean enabled;
	DeskSettingAdvancedSwitchClickListener(DeskSettingAdvancedActivity activity1,boolean flag) {
		super();
		activity = activity1;
		enabled  = flag;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		// The checkbox is set from the activity's stored screenLocked field, not from the enabled
		// flag.
		activity.screenLockItem.setChecked(
				activity.screenLocked);
		boolean updated = activity.screenLockPrefs.setScreenLocked(enabled);
		activity.launcherPrefs.saveEntityPrefsAsync(activity.screenLockPrefs);
		// When updated is false, the "ScreenLocked" value is left untouched.
		if (updated)
			activity.launcherPrefs.setValue("ScreenLocked",
					Boolean.valueOf(activity.screenLockPrefs.isScreenLocked()));
	}
}
