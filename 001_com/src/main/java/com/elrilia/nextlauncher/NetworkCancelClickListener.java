/*
 * A click listener that dismisses the dialog whichever button was pressed; the activity field is
 * kept but not read.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;

/**
 * Closes the dialog; nothing else happens.
 */
class NetworkCancelClickListener implements DialogInterface.OnClickListener {
	final LauncherSceneActivity activity;

	NetworkCancelClickListener(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
