/*
 * Cancel handler of the font scan dialog: it closes the dialog, then asks the shared FontManager
 * to stop its scan.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

import com.elrilia.nextlauncher.pref.font.FontManager;

class FontScanCancelListener implements View.OnClickListener {
	final FontScanDialog dialog;
	FontScanCancelListener(FontScanDialog d) {
		dialog = d;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		FontManager.getInstance(dialog.context).stopScan();
	}
}
