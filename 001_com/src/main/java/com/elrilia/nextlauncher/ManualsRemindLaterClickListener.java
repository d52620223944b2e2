/*
 * A click listener that ignores which button was pressed and never reads its activity field.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;

/**
 * Closes the dialog; nothing else happens.
 */
class ManualsRemindLaterClickListener implements DialogInterface.OnClickListener {
	final LauncherSceneActivity activity;

	ManualsRemindLaterClickListener(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
