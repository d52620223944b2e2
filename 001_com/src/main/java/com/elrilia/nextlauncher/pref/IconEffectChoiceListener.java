/*
 * Multi choice listener that copies each tick into iconEffectChecked at the item's index. Nothing
 * is stored until IconEffectConfirmListener reads the array on OK.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

/**
 * Ticks or unticks one effect of the custom combination.
 */
class IconEffectChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final EffectsSettingActivity activity;

	IconEffectChoiceListener(EffectsSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.iconEffectChecked[which] = isChecked;
	}
}
