/*
 * Runs a restore in two phases. prepare runs on the UI thread and shows a progress dialog. run
 * does the copying and may run on another thread. It hands its outcome to RestoreDoneRunnable on
 * the UI thread, which shares progressDialog and activity through this object.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.ProgressDialog;

import com.elrilia.framework.DatabaseHelper;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.LauncherConstants;
import com.elrilia.util.StorageConstants;

import java.io.IOException;

/**
 * Restores the launcher's databases and preferences from the SD card backup, undoing the backup
 * encoding, then closes the backup screen with RESULT_OK so the launcher reloads.
 */
class IconActivityFinishTask implements Runnable {
	final DeskSettingBackupActivity activity;
	ProgressDialog progressDialog;

	IconActivityFinishTask(DeskSettingBackupActivity activity) {
		this.activity = activity;
	}

	/**
	 * Must be called before run so RestoreDoneRunnable has a dialog to dismiss; the dialog is
	 * indeterminate and cannot be cancelled by the user.
	 */
	void prepare() {
		progressDialog = ProgressDialog.show(activity, null,
				activity.getString(R.string.restore_in_progress), true, false);
	}

	@Override
	public void run() {
		boolean done = true;
		try {
			// Parent folder of the launcher database file, i.e. the app's database directory that
			// the backup copies into.
			String databases = activity.getDatabasePath(DatabaseHelper.getDatabaseFileName()).getParent();
			activity.copyFiles(StorageConstants.ROOT_DIR + StorageConstants.DATABASE_DIR, databases, false,
					DeskSettingBackupActivity.BACKUP_KEY);
			// Each name in PREFERENCE_FILES gets ".xml" appended, e.g. "desk" becomes "desk.xml".
			for (String prefs : LauncherConstants.PREFERENCE_FILES) {
				activity.restoreSharedPrefs(prefs + ".xml");
			}
		} catch (IOException e) {
			// Any IOException stops the remaining steps, so files copied before it stay in place
			// and done becomes false.
			e.printStackTrace();
			done = false;
		}
		// UI work is posted back, since run may be on a worker thread.
		activity.runOnUiThread(new RestoreDoneRunnable(this, done));
	}
}
