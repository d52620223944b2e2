/*
 * Runs on the UI thread when a FontScanTask finishes, and reaches its views through that task
 * rather than holding them itself.
 */
package com.elrilia.nextlauncher.pref.font;

import android.view.View;

/**
 * On the UI thread once the scan is done: the package line is cleared and the OK button shows.
 */
class ScanDoneTask implements Runnable {
	final FontScanTask task;

	ScanDoneTask(FontScanTask task) {
		this.task = task;
	}

	public void run() {
		if (task.curFontView != null) {
			task.curFontView.setText("");
		}
		// The dialog and its button may both be null, and each is checked before use so this task
		// does not throw on them.
		if (task.fontScanDialog != null && task.fontScanDialog.okButton != null) {
			task.fontScanDialog.okButton.setVisibility(View.VISIBLE);
			task.fontScanDialog.okButton.setEnabled(true);
		}
	}
}
