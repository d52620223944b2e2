/*
 * On OK, counts the ticked items of desktopTransitionChecked and maps each one to its effect
 * number from the desktop_transition_value array. It passes them to screenSettings as the custom
 * effects, then sets the screen effect to value. The list preference shows value only when at
 * least one item is ticked.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.R;

/**
 * OK of the custom combination: the ticked effects are stored with the custom choice; with none
 * ticked the previous choice stays.
 */
class DesktopEffectConfirmListener implements DialogInterface.OnClickListener {
	final EffectsSettingActivity activity;
	final String previousValue;
	final String value;

	DesktopEffectConfirmListener(EffectsSettingActivity activity, String previousValue, String value) {
		this.activity = activity;
		this.previousValue = previousValue;
		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] values = activity.getResources().getStringArray(R.array.desktop_transition_value);
		int count = 0;
		for (int i = 0; i < activity.desktopTransitionChecked.length; i++) {
			if (activity.desktopTransitionChecked[i]) {
				count++;
			}
		}
		// An empty combination is not stored: the preference goes back to previousValue and
		// screenSettings is left alone.
		if (count == 0) {
			activity.setListPreferenceValue(activity.desktopTransitionPref, previousValue);
			return;
		}
		// Ticked items keep dialog order: with items 0 and 2 ticked, effects holds values[3] and
		// values[5], parsed as numbers.
		int[] effects = new int[count];
		int n = 0;
		for (int i = 0; i < activity.desktopTransitionChecked.length; i++) {
			if (activity.desktopTransitionChecked[i]) {
				// Item i of the dialog is entry i + 3 of the values.
				effects[n++] = Integer.parseInt(values[i + 3]);
			}
		}
		activity.setListPreferenceValue(activity.desktopTransitionPref, value);
		activity.screenSettings.setCustomEffects(effects, true);
			activity.screenSettings.setScreenEffect(Integer.parseInt(value), true);
	}
}
