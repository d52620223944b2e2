/*
 * For any dialog button, prepares an IconActivityFinishTask for the backup activity and hands it
 * to LauncherApplication.runTask.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;

class ShortcutChooserDialog implements DialogInterface.OnClickListener {
	final DeskSettingBackupActivity activity;

	ShortcutChooserDialog(DeskSettingBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		IconActivityFinishTask task = new IconActivityFinishTask(activity);
		task.prepare();
		LauncherApplication.runTask(task);
	}
}
