/*
 * Call prepare on the UI thread first so progressDialog exists, then run. run copies the folder
 * holding the launcher database to the SD card backup directory, then backs up each preference
 * file. It posts BackupDoneRunnable with the result whether or not copying failed.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.ProgressDialog;

import com.elrilia.framework.DatabaseHelper;
import com.elrilia.util.LauncherConstants;
import com.elrilia.util.StorageConstants;

import java.io.IOException;

/**
 * Backs up the launcher's databases and preferences to the SD card, in the backup encoding
 * (DeskSettingBackupActivity.BACKUP_KEY). prepare shows the progress on the UI thread; run does
 * the copying and then shows the result.
 */
class ChoiceDialogOkListener implements Runnable {
	final DeskSettingBackupActivity activity;
	/**
	 * Null until prepare runs; BackupDoneRunnable dismisses it.
	 */
	ProgressDialog progressDialog;

	ChoiceDialogOkListener(DeskSettingBackupActivity activity) {
		this.activity = activity;
	}

	void prepare() {
		progressDialog = ProgressDialog.show(activity, null,
				activity.getString(com.elrilia.nextlauncher.R.string.backup_in_progress), true, false);
	}

	@Override
	public void run() {
		boolean done = true;
		try {
			// The source is the folder that holds the launcher database file, found from the
			// file's path.
			String databases = activity.getDatabasePath(DatabaseHelper.getDatabaseFileName()).getParent();
			activity.copyFiles(databases, StorageConstants.ROOT_DIR + StorageConstants.DATABASE_DIR, true,
					DeskSettingBackupActivity.BACKUP_KEY);
			for (String prefs : LauncherConstants.PREFERENCE_FILES) {
				activity.backupSharedPrefs(prefs + ".xml");
			}
		} catch (IOException e) {
			e.printStackTrace();
			done = false;
		}
		activity.runOnUiThread(new BackupDoneRunnable(this, done));
	}
}
