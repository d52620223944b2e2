/*
 * Dialog button handler that saves the permanent memory flag given at construction, passing true
 * as the second argument. It then sets result code 102 with no data and finishes. Which button was
 * pressed is ignored.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class PerformanceConfirmListener implements DialogInterface.OnClickListener {
	final DeskSettingPerformanceActivity activity;

	PerformanceConfirmListener(
			DeskSettingPerformanceActivity deskSettingPerformanceActivity,
			boolean val) {
		this.activity = deskSettingPerformanceActivity;
		this.enabled = val;
	}

	final boolean enabled;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.performanceState.setPermanentMemory(enabled, true);
		activity.setResult(102, null);
		activity.finish();
	}
}
