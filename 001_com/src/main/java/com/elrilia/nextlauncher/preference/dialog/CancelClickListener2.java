package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

/**
 * Closes the dialog without calling the result callback.
 */
class CancelClickListener2 implements View.OnClickListener {

	final MultiChoiceDialog dialog;
	
	CancelClickListener2(final MultiChoiceDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}

}
