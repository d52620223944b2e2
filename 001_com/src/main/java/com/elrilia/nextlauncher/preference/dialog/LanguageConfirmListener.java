/*
 * Confirms a language change: it saves the chosen code under "current_language", closes the
 * language dialog and, when that dialog's context is one of the advanced settings activities,
 * finishes that activity with result code 100.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.preference.activity.DeskSettingAdvancedActivity;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneAdvancedActivity;
import com.elrilia.util.PreferenceUtil;

class LanguageConfirmListener implements DialogInterface.OnClickListener {
	final LanguageDialog dialog;
	final PreferenceUtil prefs;
	final String language;
	LanguageConfirmListener(LanguageDialog d, PreferenceUtil p, String l) {
		dialog = d;
		prefs = p;
		language = l;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		prefs.putString("current_language", language);
			
		this.dialog.dismiss();
		// With any other context type only the dialog closes; no activity is finished and no
		// result is set.
		if (this.dialog.context  instanceof DeskSettingAdvancedActivity) {
			((DeskSettingAdvancedActivity) this.dialog.context ).setResult(100, null);
			((DeskSettingAdvancedActivity) this.dialog.context ).finish();
		} else if (this.dialog.context  instanceof DeskSettingSceneAdvancedActivity) {
			((DeskSettingSceneAdvancedActivity) this.dialog.context ).setResult(100, null);
			((DeskSettingSceneAdvancedActivity) this.dialog.context ).finish();
		}
	}

}
