/*
 * Dialog button listener that copies the files of the launcher's database folder to the backup
 * folder on the SD card, through BackUpSettingActivity.copyFiles with true and the backup key. On
 * success it refreshes the shown backup summary, enables or disables the restore preference by
 * whether a launcher database is found, and shows a success toast. An IOException prints its trace
 * and shows a failure toast, and the restore preference is left as it was.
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
 * Backs up the launcher's databases to the SD card in the backup encoding and shows the backup time.
 */
class BackupDialogListener implements DialogInterface.OnClickListener {
	final BackUpSettingActivity activity;

	BackupDialogListener(BackUpSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The copy source is the folder that holds the database file, not the file itself.
		String databases = activity.getDatabasePath(DatabaseHelper.getDatabaseFileName()).getParent();
		String backup = StorageConstants.SDCARD_ROOT + "/NextLauncher_Data/db";
		try {
			activity.copyFiles(databases, backup, true, DeskSettingBackupActivity.BACKUP_KEY);
			activity.showBackupSummary();
			activity.restorePref.setEnabled(activity.hasLauncherDatabase());
			activity.restorePref.setSelectable(activity.hasLauncherDatabase());
			Toast.makeText(activity, R.string.backup_done, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.backup_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
