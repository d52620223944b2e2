/*
 * Button listener for the custom desktop effect dialog that puts previousValue back into
 * desktopTransitionPref; the ticks left in desktopTransitionChecked are not reset.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

/**
 * Cancel of the custom combination: the previous choice stays.
 */
class DesktopEffectCancelButtonListener implements DialogInterface.OnClickListener {
	final EffectsSettingActivity activity;
	final String previousValue;

	DesktopEffectCancelButtonListener(EffectsSettingActivity activity, String previousValue) {
		this.activity = activity;
		this.previousValue = previousValue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setListPreferenceValue(activity.desktopTransitionPref, previousValue);
	}
}
