/*
 * OK button listener. The seek bar's progress is offset by 10, so progress 2 stores size 12 and
 * shows list value "1", while progress 4 stores 14 and shows "2". The size is saved before the
 * font setting is applied.
 */
package com.elrilia.nextlauncher.pref;

import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;

/**
 * OK stores the size on the seek bar (progress + 10) and applies the font setting.
 */
class FontSizeConfirmListener implements DialogInterface.OnClickListener {
	final FontSettingActivity activity;

	FontSizeConfirmListener(FontSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		int size = activity.sizeSeekBar.getProgress() + 10;
		activity.fontConfig.setFontSize(size, true);
		activity.setListPreferenceValue(activity.fontSizePref, String.valueOf(size == 12 ? 1 : 2));
		LauncherApplication.getSettingsManager().applyFontSetting(activity.fontConfig);
	}
}
