/*
 * Handles a setting dialog's OK button. It runs the dialog's okListener with the clicked view when
 * one is set, then always dismisses the dialog.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

/**
 * OK of a setting dialog: runs the dialog's OK listener, if any, then closes it.
 */
class BaseOkListener implements View.OnClickListener {
	final BaseSettingDialog dialog;

	BaseOkListener(BaseSettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.okListener != null) {
			dialog.okListener.onClick(v);
		}
		dialog.dismiss();
	}
}
