/*
 * When run, calls showProgress on the dock settings activity it was given, and does nothing else.
 */
package com.elrilia.nextlauncher.preference.activity;

/**
 * Opens the dock rows dialog of the dock settings screen.
 */
class ColumnSettingDialog implements Runnable {
	final DeskSettingDockActivity activity;

	ColumnSettingDialog(DeskSettingDockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showProgress();
	}
}
