/*
 * Handles a setting dialog's cancel button. It runs the dialog's cancelListener with the clicked
 * view when one is set, then always dismisses the dialog.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

/**
 * Cancel of a setting dialog: runs the dialog's cancel listener, if any, then closes it.
 */
class BaseCancelListener implements View.OnClickListener {
	final BaseSettingDialog dialog;

	BaseCancelListener(BaseSettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onClick(v);
		}
		// Dismiss comes after the listener, so the listener still sees the dialog open.
		dialog.dismiss();
	}
}
