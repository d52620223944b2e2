package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

class SeekBarConfirmClickListener implements View.OnClickListener {
	final GridSizeDialog dialog;

	SeekBarConfirmClickListener(GridSizeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Cancel keeps the grid size that was in force before the dialog (as the back key does):
		// it is stored again and shown on the grid item, then the dialog closes.
		dialog.activity.appDrawerSettings.setGridSize(dialog.activity.currentGridValue, dialog.activity.orientation);
		dialog.activity.setGridSize(String.valueOf(dialog.activity.currentGridValue));
		dialog.dismiss();
	}
}
