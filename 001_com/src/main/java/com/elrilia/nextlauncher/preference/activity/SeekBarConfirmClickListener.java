package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

class SeekBarConfirmClickListener implements View.OnClickListener {
	final GridSizeDialog dialog;

	SeekBarConfirmClickListener(GridSizeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Stores gridValue under settingKey, applies it as the grid size, then closes the dialog.
		dialog.activity.settingItem.setValue(dialog.activity.gridValue, dialog.activity.settingKey);
		dialog.activity.setGridSize(String.valueOf(dialog.activity.gridValue));
		dialog.dismiss();
	}
}
