/*
 * On the hide-dock question's positive button, ticks the activity's hide checkbox. It then passes
 * the stored hide flag, with true as the second argument, to effectPrefs.setDockHidden.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

/**
 * OK of the hide-dock question: the dock is hidden at once.
 */
class HideDockConfirmListener implements DialogInterface.OnClickListener {
	final DeskSettingDockActivity activity;
	final boolean hide;

	HideDockConfirmListener(DeskSettingDockActivity activity, boolean hide) {
		this.activity = activity;
		this.hide = hide;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.hideCheckBox.setChecked(true);
		activity.effectPrefs.setDockHidden(hide, true);
	}
}
