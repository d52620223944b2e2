/*
 * OK handler of the font scan dialog: it saves the scan result, replaces the selected preference's
 * entries with the scanned font names, and opens a fresh FontChoiceDialog listing them.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

import com.elrilia.nextlauncher.pref.font.FontManager;

class FontScanOkListener implements View.OnClickListener {
	final FontScanDialog dialog;
	FontScanOkListener(FontScanDialog d) {
		dialog = d;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		FontManager.getInstance(dialog.context).saveScanResult();
		// Entries and entry values get the same name list, so each font's shown label and stored
		// value match.
		dialog.setting.getSelectedPreference().setEntries(FontManager.getInstance(dialog.context).getFontNames());
		dialog.setting.getSelectedPreference().setEntryValues(FontManager.getInstance(dialog.context).getFontNames());
		new FontChoiceDialog(dialog.context, dialog.setting, dialog.pref).show();
	}
}
