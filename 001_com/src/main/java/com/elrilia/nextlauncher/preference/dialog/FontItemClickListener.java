/*
 * Handles a tap on a font list row by wrapping the row position, view and list in a
 * FontApplyRunnable, which reads the shared items, settings and adapter held here.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;

class FontItemClickListener implements AdapterView.OnItemClickListener {
	final FontChoiceDialog dialog;
	final CharSequence[] items;
	final SelectedEntryPreference settings;
	final ChoiceAdapter adapter;
	FontItemClickListener(FontChoiceDialog d, CharSequence[] entryValues, SelectedEntryPreference p, ChoiceAdapter a) {
		dialog = d;
		items = entryValues;
		settings = p;
		adapter = a;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, final int position,
			long id) {
		Runnable runnable = new FontApplyRunnable(this, position, view, parent);
		
		// When the tapped row equals the dialog's mode value, the runnable goes to
		// PackageLauncher.runOrDelay with 0 and the "icon_click" tag; any other row is applied at
		// once on this thread.
		if (position == dialog.mode)
			PackageLauncher.runOrDelay(dialog.context, runnable, 0, "icon_click");
		else
			runnable.run();
	}

}
