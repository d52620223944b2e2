/*
 * Dismisses the dialog before calling launchProductManuals, so the dialog is closed whatever that
 * launch does.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;

/**
 * Update button of the new-manuals dialog: opens the product manuals.
 */
class ManualsUpdateClickListener implements DialogInterface.OnClickListener {
	final LauncherSceneActivity activity;

	ManualsUpdateClickListener(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.launchProductManuals();
	}
}
