/*
 * Handles the custom speed dialog's cancel button. It re-applies the speed preset held in the
 * activity's lastEffectSpeed, turned into a string, then closes the dialog.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

/**
 * Cancel of the custom transition speed: the speed chosen before stays.
 */
class SpeedCancelListener implements View.OnClickListener {
	final ScreenSpeedDialog dialog;

	SpeedCancelListener(ScreenSpeedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		DeskSettingScreenActivity activity = dialog.activity;
		activity.applySpeedPreset(String.valueOf(activity.lastEffectSpeed));
		dialog.dismiss();
	}
}
