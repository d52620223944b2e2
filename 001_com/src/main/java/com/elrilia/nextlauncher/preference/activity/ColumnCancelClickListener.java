/*
 * Both the cancel button and a back press reset the bind checkbox to newBindMainScreen, the value
 * last confirmed, so a declined change is not left showing.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

/**
 * Cancel (button or back) of the bind-to-main-screen question: the box shows the binding kept.
 */
class ColumnCancelClickListener implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {
	final DeskSettingDockActivity activity;

	ColumnCancelClickListener(DeskSettingDockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.bindMainScreenCheckBox.setChecked(activity.newBindMainScreen);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.bindMainScreenCheckBox.setChecked(activity.newBindMainScreen);
	}
}
