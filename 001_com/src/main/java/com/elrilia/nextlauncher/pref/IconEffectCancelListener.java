/*
 * Cancel listener for the custom icon effect dialog that writes previousValue back into
 * iconEffectPref, the same restore the cancel button does; the ticks in iconEffectChecked are left
 * as they are.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

/**
 * Back out of the custom combination: the previous choice stays.
 */
class IconEffectCancelListener implements DialogInterface.OnCancelListener {
	final EffectsSettingActivity activity;
	final String previousValue;

	IconEffectCancelListener(EffectsSettingActivity activity, String previousValue) {
		this.activity = activity;
		this.previousValue = previousValue;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.setListPreferenceValue(activity.iconEffectPref, previousValue);
	}
}
