/*
 * Cancel button of the share picker: closes it and has ShareManager refresh its list.
 */
package com.elrilia.nextlauncher;

import android.view.View;

class PickerCancelListener implements View.OnClickListener {
	
	final PickerDialog dialog;
	
	PickerCancelListener(PickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();

        dialog.owner.refreshList();

	}
}
