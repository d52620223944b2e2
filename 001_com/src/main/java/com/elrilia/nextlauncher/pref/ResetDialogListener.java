/*
 * Dialog button listener that deletes the launcher database and then finishes the activity with
 * its result, in that order, so the database is gone before the screen closes.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

/**
 * Back to the default desktop: the launcher database goes and the screen closes with RESULT_OK.
 */
class ResetDialogListener implements DialogInterface.OnClickListener {
	final BackUpSettingActivity activity;

	ResetDialogListener(BackUpSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteLauncherDatabase();
		activity.finishWithResult();
	}
}
