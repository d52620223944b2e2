/*
 * Multi choice listener that copies each tick into desktopTransitionChecked at the item's index.
 * Nothing is stored until DesktopEffectConfirmListener reads the array on OK.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

/**
 * Ticks or unticks one effect of the custom combination.
 */
class DesktopEffectChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final EffectsSettingActivity activity;

	DesktopEffectChoiceListener(EffectsSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.desktopTransitionChecked[which] = isChecked;
	}
}
