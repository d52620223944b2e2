/*
 * Click callback that refreshes the language dialog's list: it finds the ListView by id, takes its
 * LanguageListAdapter and calls notifyDataSetChanged, whatever button index arrives.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.content.DialogInterface;
import android.widget.ListView;

import com.elrilia.nextlauncher.R;

class RefreshClickListener implements DialogInterface.OnClickListener {
	final LanguageDialog dialog;
	RefreshClickListener(LanguageDialog d) {
		dialog = d;
	}
	@Override
	public void onClick(DialogInterface dialog1, int which) {
		final LanguageDialog dialog = this.dialog;
		ListView listView = (ListView)dialog.findViewById(R.id.single_choice_radio_group);
		LanguageListAdapter adapter = (LanguageListAdapter)listView.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
}
