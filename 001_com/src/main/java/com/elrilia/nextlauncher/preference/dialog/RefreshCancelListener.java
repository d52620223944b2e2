/*
 * Cancel callback that refreshes the language dialog's list: it finds the ListView by id, takes
 * its LanguageListAdapter and calls notifyDataSetChanged, so rows are rebuilt from the dialog's
 * current fields.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.DialogInterface;
import android.widget.ListView;

import com.elrilia.nextlauncher.R;

class RefreshCancelListener implements DialogInterface.OnCancelListener {
	final LanguageDialog dialog;
	RefreshCancelListener(LanguageDialog d) {
		dialog = d;
	}
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		final LanguageDialog dialog = this.dialog;
		ListView listView = (ListView)dialog.findViewById(R.id.single_choice_radio_group);
		LanguageListAdapter adapter = (LanguageListAdapter)listView.getAdapter();
		adapter.notifyDataSetChanged();
	}


}
