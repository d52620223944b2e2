/*
 * OK handler of the font choice dialog: it takes the font at the adapter's selected index, stores
 * it in the preference, reports it to the dialog's callback and closes the dialog.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

class FontOkClickListener implements View.OnClickListener {
	final FontChoiceDialog dialog;
	final CharSequence[] items;
	final ChoiceAdapter adapter;
	final SelectedEntryPreference settings;
	FontOkClickListener(FontChoiceDialog d, CharSequence[] entryValues, ChoiceAdapter a, SelectedEntryPreference p) {
		dialog = d;
		items = entryValues;
		adapter = a;
		settings = p;
	}
	@Override
	public void onClick(View v) {
		// The adapter's selected index must lie within items; an index such as -1 throws
		// ArrayIndexOutOfBoundsException here.
		String fontname = items[adapter.getSelectedIndex()].toString();
		settings.setSelectedValue(fontname);
		dialog.listener.accept(fontname);
		dialog.dismiss();
	}

}
