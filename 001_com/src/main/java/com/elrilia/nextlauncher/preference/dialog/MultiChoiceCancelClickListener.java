/*
 * Handles the multi-choice dialog's cancel button, which only dismisses the dialog.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

/**
 * Closes the dialog without calling the result callback.
 */
class MultiChoiceCancelClickListener implements View.OnClickListener {

	final MultiChoiceDialog dialog;
	
	MultiChoiceCancelClickListener(final MultiChoiceDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}

}
