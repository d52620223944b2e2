/*
 * Handles the hide-dock question's cancel button.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

/**
 * Cancel of the hide-dock question: the dock stays.
 */
class HideDockCancelListener implements DialogInterface.OnClickListener {
	final DeskSettingDockActivity activity;

	HideDockCancelListener(DeskSettingDockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; no setting or view of the activity is touched.
		dialog.dismiss();
	}
}
