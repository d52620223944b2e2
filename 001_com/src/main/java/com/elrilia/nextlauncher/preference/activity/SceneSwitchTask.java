/*
 * Handles the fewer-dock-rows question's cancel button. It puts the pending count back to
 * originalCount and shows the given text as the count row's summary.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

/**
 * Cancel of the fewer-dock-rows question: the stored count stays and is shown again.
 */
class SceneSwitchTask implements DialogInterface.OnClickListener {
	final DeskSettingDockActivity activity;
	final String value;

	SceneSwitchTask(DeskSettingDockActivity activity, String value) {
		this.activity = activity;
		this.value = value;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.newCount = activity.originalCount;
		// The caller must pass the original count's text, because the summary shows value while
		// newCount takes originalCount.
		activity.countView.setSummary(value);
	}
}
