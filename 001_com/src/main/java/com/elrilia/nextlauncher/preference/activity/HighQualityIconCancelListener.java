/*
 * Handles the performance screen's high-quality icon question when the dialog is cancelled. It
 * puts the activity's highQualityIcon checkbox back to the opposite of the value the dialog
 * offered.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class HighQualityIconCancelListener implements DialogInterface.OnCancelListener {
	final DeskSettingPerformanceActivity activity;

	HighQualityIconCancelListener(
			DeskSettingPerformanceActivity deskSettingPerformanceActivity,
			boolean val) {
		activity = deskSettingPerformanceActivity;
		this.enabled = val;
	}

	/**
	 * Declared below the constructor but assigned in it; being final, it is set exactly once.
	 */
	final boolean enabled;

	@Override
	public void onCancel(DialogInterface dialog) {
		// On cancel, the checkbox is set back to the opposite of the value this dialog offered.
		activity.highQualityIcon.setChecked(!enabled);
	}
}
