/*
 * Handles the custom speed dialog's OK button. It reads the two bars, keeps the values in the
 * activity's effectDuration and effectDelay, and writes them to screenConfig. It then applies
 * CUSTOM_SPEED_TEXT as the preset before closing.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

/**
 * OK of the custom transition speed: the bars' duration and delay are stored and shown as the
 * custom speed.
 */
class SpeedOkListener implements View.OnClickListener {
	final ScreenSpeedDialog dialog;

	SpeedOkListener(ScreenSpeedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		DeskSettingScreenActivity activity = dialog.activity;
		// rowBar holds the duration and columnBar the delay; both are stored as raw bar positions.
		activity.effectDuration = activity.rowBar.getProgress();
		activity.effectDelay = activity.columnBar.getProgress();
		activity.screenConfig.setEffectDuration(activity.effectDuration);
		activity.screenConfig.setEffectDelay(activity.effectDelay);
		activity.applySpeedPreset(DeskSettingScreenActivity.CUSTOM_SPEED_TEXT);
		dialog.dismiss();
	}
}
