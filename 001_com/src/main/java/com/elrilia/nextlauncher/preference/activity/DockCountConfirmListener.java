/*
 * Handles the dialog's positive button. It takes the chosen count string, stores it as the
 * activity's pending newCount and shows the same string as the count row's summary.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

/**
 * OK of the fewer-dock-rows question: the new count is taken and shown.
 */
class DockCountConfirmListener implements DialogInterface.OnClickListener {
	final DeskSettingDockActivity activity;
	final String value;

	DockCountConfirmListener(DeskSettingDockActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// value must be a decimal integer string, since parseInt throws on anything else.
		activity.newCount = Integer.parseInt(value);
		activity.countView.setSummary(value);
	}
}
