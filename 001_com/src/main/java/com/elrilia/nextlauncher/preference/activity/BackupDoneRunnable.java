/*
 * Posted by ChoiceDialogOkListener.run through runOnUiThread once copying ends. It closes that
 * task's progress dialog, refreshes the backup detail and restore item on success, and toasts the
 * outcome either way.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.widget.Toast;

import com.elrilia.nextlauncher.R;

/**
 * On the UI thread after a backup: the progress goes, the backup time shows and restore is offered.
 */
class BackupDoneRunnable implements Runnable {
	final ChoiceDialogOkListener task;
	final boolean done;

	BackupDoneRunnable(ChoiceDialogOkListener task, boolean done) {
		this.task = task;
		this.done = done;
	}

	@Override
	public void run() {
		// The dialog is null if prepare never ran, and it may already be closed.
		if (task.progressDialog != null && task.progressDialog.isShowing()) {
			task.progressDialog.dismiss();
		}
		DeskSettingBackupActivity activity = task.activity;
		// Restore is enabled only when the backup succeeded and the backup file is there.
		if (done && activity.hasBackupFile()) {
			activity.showBackupDetail();
			activity.restoreItem.setEnabled(true);
		}
		Toast.makeText(activity, done ? R.string.backup_done : R.string.backup_failed,
				Toast.LENGTH_SHORT).show();
	}
}
