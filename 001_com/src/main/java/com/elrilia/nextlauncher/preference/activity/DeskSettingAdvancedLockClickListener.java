/*
 * Confirm listener that clears the default launcher through CompatUtils. It then queries the
 * default-launcher state again and sets the checkbox to that result.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

import com.elrilia.util.CompatUtils;

class DeskSettingAdvancedLockClickListener implements android.content.DialogInterface.OnClickListener {


	final DeskSettingAdvancedActivity activity;

	DeskSettingAdvancedLockClickListener(DeskSettingAdvancedActivity activity1) {
		super();
		activity = activity1;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
			CompatUtils.clearDefaultLauncher(activity);
			
			// The state is read again rather than assumed, so the checkbox shows the real outcome
			// of the clear.
			activity.defaultLauncherItem.setChecked(
					CompatUtils.isDefaultLauncher(activity));
		
	}
}
