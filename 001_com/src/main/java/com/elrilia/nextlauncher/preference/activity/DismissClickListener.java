/*
 * Serves two owners, chosen by the constructor. Built with the activity, it handles dialog buttons
 * by preparing a ChoiceDialogOkListener and handing it to LauncherApplication.runTask. Built with
 * a GestureShortcutDialog, it handles view clicks by dismissing that dialog.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;
import android.view.View;

import com.elrilia.framework.LauncherApplication;

class DismissClickListener implements DialogInterface.OnClickListener, View.OnClickListener {
	final DeskSettingBackupActivity activity;
	final GestureShortcutDialog dialog;

	DismissClickListener(DeskSettingBackupActivity activity) {
		this.activity = activity;
		this.dialog = null;
	}

	DismissClickListener(GestureShortcutDialog dialogRef) {
		this.activity = null;
		this.dialog = dialogRef;
	}

	@Override
	public void onClick(View v) {
		// Only valid for instances built with the GestureShortcutDialog constructor, since the
		// other leaves dialog null.
		this.dialog.dismiss();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChoiceDialogOkListener listener = new ChoiceDialogOkListener(activity);
		listener.prepare();
		LauncherApplication.runTask(listener);
	}
}
