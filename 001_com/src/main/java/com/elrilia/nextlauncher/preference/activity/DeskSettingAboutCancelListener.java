package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;
import android.view.View;

class DeskSettingAboutCancelListener implements android.content.DialogInterface.OnCancelListener {
	final View view;
	final DeskSettingAboutActivity activity;
	DeskSettingAboutCancelListener(DeskSettingAboutActivity activity1,View view1) {
		super();
		activity = activity1;
		view = view1;
	}

	/**
	 * Cancelling the dialog leads to openProductManuals, the same as the dismiss button.
	 */
	public void onCancel(DialogInterface dialoginterface) {
		activity.openProductManuals(view);
	}
}
