package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;

class DismissClickListener implements DialogInterface.OnClickListener {
	final DeskSettingBackupActivity activity;

	DismissClickListener(DeskSettingBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// prepare() runs on the click thread before the listener is handed to
		// LauncherApplication.runTask.
		ChoiceDialogOkListener listener = new ChoiceDialogOkListener(activity);
		listener.prepare();
		LauncherApplication.runTask(listener);
	}
}
