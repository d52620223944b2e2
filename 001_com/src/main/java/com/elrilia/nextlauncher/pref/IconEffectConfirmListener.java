/*
 * On OK, counts the ticked items of iconEffectChecked and maps each one to its effect number from
 * the func_app_icon_effect_entry_values array. It stores them with the effect field through
 * funAppConfig.setAppIconEffects. The list preference shows value only when at least one item is
 * ticked.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.R;

/**
 * OK of the custom combination: the ticked effects are stored with the custom choice; with none
 * ticked the previous choice stays.
 */
class IconEffectConfirmListener implements DialogInterface.OnClickListener {
	final EffectsSettingActivity activity;
	final String previousValue;
	final int effect;
	final String value;

	IconEffectConfirmListener(EffectsSettingActivity activity, String previousValue, int effect, String value) {
		this.activity = activity;
		this.previousValue = previousValue;
		this.effect = effect;
		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] values = activity.getResources().getStringArray(R.array.func_app_icon_effect_entry_values);
		int count = 0;
		for (int i = 0; i < activity.iconEffectChecked.length; i++) {
			if (activity.iconEffectChecked[i]) {
				count++;
			}
		}
		// An empty combination is not stored: the preference goes back to previousValue and
		// funAppConfig is left alone.
		if (count == 0) {
			activity.setListPreferenceValue(activity.iconEffectPref, previousValue);
			return;
		}
		// Ticked items keep dialog order: with items 1 and 4 ticked, effects holds values[4] and
		// values[7], parsed as numbers.
		int[] effects = new int[count];
		int n = 0;
		for (int i = 0; i < activity.iconEffectChecked.length; i++) {
			if (activity.iconEffectChecked[i]) {
				// Item i of the dialog is entry i + 3 of the values.
				effects[n++] = Integer.parseInt(values[i + 3]);
			}
		}
		activity.setListPreferenceValue(activity.iconEffectPref, value);
		activity.funAppConfig.setAppIconEffects(effect, effects, true);
	}
}
