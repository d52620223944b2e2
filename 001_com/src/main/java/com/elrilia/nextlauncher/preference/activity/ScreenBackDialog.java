/*
 * Speed dialog whose back key restores the saved timing instead of only closing.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;

class ScreenBackDialog extends ScreenSpeedDialog {
	final DeskSettingScreenActivity activity3;

	ScreenBackDialog(DeskSettingScreenActivity deskSettingScreenActivity,
			Context context, String speed) {
		super(deskSettingScreenActivity, context, speed);
		activity3 = deskSettingScreenActivity;
	}

	@Override
	public void onBackPressed() {

		// Order matters: the effectSpeed preset goes first, then duration goes back to
		// savedSpeedPage and both timings are written to screenConfig. The lastEffectSpeed preset
		// is applied last, so it is the one left in effect.
		activity3
				.applySpeedPreset(String.valueOf(activity3.effectSpeed));
		activity3.effectDuration = activity3.savedSpeedPage;
		activity3.screenConfig
				.setEffectDuration(activity3.effectDuration);
		activity3.screenConfig
				.setEffectDelay(activity3.effectDelay);
		activity3.applySpeedPreset(String
				.valueOf(activity3.lastEffectSpeed));
		// The dialog closed is the one stored in activity.speedDialog.
		activity3.speedDialog.dismiss();
	}
}
