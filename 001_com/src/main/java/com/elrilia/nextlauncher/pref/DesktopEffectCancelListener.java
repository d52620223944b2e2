/*
 * Cancel listener for the custom desktop effect dialog that writes previousValue back into
 * desktopTransitionPref, the same restore the cancel button does; the ticks in
 * desktopTransitionChecked are left as they are.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

/**
 * Back out of the custom combination: the previous choice stays.
 */
class DesktopEffectCancelListener implements DialogInterface.OnCancelListener {
	final EffectsSettingActivity activity;
	final String previousValue;

	DesktopEffectCancelListener(EffectsSettingActivity activity, String previousValue) {
		this.activity = activity;
		this.previousValue = previousValue;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.setListPreferenceValue(activity.desktopTransitionPref, previousValue);
	}
}
