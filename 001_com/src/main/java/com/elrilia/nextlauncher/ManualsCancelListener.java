/*
 * A cancel listener that only dismisses the dialog; it keeps the activity reference but never
 * reads it.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;

/**
 * Cancelling the new-manuals dialog closes it; the manuals are offered again next time.
 */
class ManualsCancelListener implements DialogInterface.OnCancelListener {
	final LauncherSceneActivity activity;

	ManualsCancelListener(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
