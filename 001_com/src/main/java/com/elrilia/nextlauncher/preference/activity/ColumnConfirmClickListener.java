/*
 * Stores the choice given at construction into newBindMainScreen when OK is pressed; that is the
 * value ColumnCancelClickListener later puts back on the checkbox.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

/**
 * OK of the bind-to-main-screen question: the binding is taken.
 */
class ColumnConfirmClickListener implements DialogInterface.OnClickListener {
	final DeskSettingDockActivity activity;
	final boolean bind;

	ColumnConfirmClickListener(DeskSettingDockActivity activity, boolean bind) {
		this.activity = activity;
		this.bind = bind;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.newBindMainScreen = bind;
	}
}
