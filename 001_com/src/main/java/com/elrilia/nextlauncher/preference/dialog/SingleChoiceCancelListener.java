/*
 * Cancel button handler that only dismisses its SingleChoiceDialog, without calling the result
 * callback.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class SingleChoiceCancelListener implements View.OnClickListener {
	final SingleChoiceDialog dialog;
	SingleChoiceCancelListener(SingleChoiceDialog d) {
		dialog = d;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
