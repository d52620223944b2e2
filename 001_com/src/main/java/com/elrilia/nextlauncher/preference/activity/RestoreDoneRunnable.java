/*
 * Runs on the UI thread when a restore ends. It closes the task's progress dialog if it is still
 * showing. On success it calls finishWithResult; on failure it shows a short restore-failed toast
 * and the screen stays open.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.widget.Toast;

import com.elrilia.nextlauncher.R;

/**
 * On the UI thread after a restore: the progress goes and the screen closes with RESULT_OK, or
 * stays with a message when the restore failed.
 */
class RestoreDoneRunnable implements Runnable {
	final IconActivityFinishTask task;
	final boolean done;

	RestoreDoneRunnable(IconActivityFinishTask task, boolean done) {
		this.task = task;
		this.done = done;
	}

	@Override
	public void run() {
		// progressDialog is null when prepare was never called, and isShowing skips a dialog that
		// has already closed.
		if (task.progressDialog != null && task.progressDialog.isShowing()) {
			task.progressDialog.dismiss();
		}
		if (done) {
			task.activity.finishWithResult();
		} else {
			Toast.makeText(task.activity, R.string.restore_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
