/*
 * Cancel handler of the font choice dialog that closes it and opens a new FontScanDialog with the
 * same context, settings and result listener.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class FontCancelClickListener implements View.OnClickListener {
	final FontChoiceDialog dialog;
	FontCancelClickListener(FontChoiceDialog d) {
		dialog = d;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		FontScanDialog Fontdialog = new FontScanDialog(dialog.context, dialog.settings, dialog.listener);
		Fontdialog.show();
	}
}
