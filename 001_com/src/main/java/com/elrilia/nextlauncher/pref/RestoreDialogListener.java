/*
 * Dialog button listener that copies the backup folder on the SD card back over the launcher's
 * database folder, the reverse of BackupDialogListener, with false as the copy flag and the same
 * backup key. On success the screen finishes with its result. On an IOException a failure toast is
 * shown and the screen stays open.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elrilia.framework.DatabaseHelper;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.activity.DeskSettingBackupActivity;
import com.elrilia.util.StorageConstants;

import java.io.IOException;

/**
 * Restores the launcher's databases from the SD card backup and closes the screen with RESULT_OK.
 */
class RestoreDialogListener implements DialogInterface.OnClickListener {
	final BackUpSettingActivity activity;

	RestoreDialogListener(BackUpSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String databases = activity.getDatabasePath(DatabaseHelper.getDatabaseFileName()).getParent();
		String backup = StorageConstants.SDCARD_ROOT + "/NextLauncher_Data/db";
		try {
			activity.copyFiles(backup, databases, false, DeskSettingBackupActivity.BACKUP_KEY);
			activity.finishWithResult();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.restore_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
