/*
 * Download button handler for one language row: it checks the row's radio button, builds a
 * language pack package name from the row's value, starts that download through AppUtils and
 * closes the language dialog.
 */
package com.elrilia.nextlauncher.preference.dialog;

import com.elrilia.util.AppUtils;

import android.view.View;


class ItemDownloadClickListener implements View.OnClickListener {
	final LanguageListAdapter adapter;
	final ItemViewHolder holder;
	final int position;
	ItemDownloadClickListener(LanguageListAdapter a, ItemViewHolder h, int p) {
		adapter = a;
		holder = h;
		position = p;
	}
	@Override
	public void onClick(View v) {
		holder.radioButton.setChecked(true);

		String language = String.valueOf(adapter.dialog.values[position]);
		// The package name is the code appended to a fixed prefix, e.g. "fr" gives
		// com.elrilia.nextlauncher.langpack.fr.
		String packageName = "com.elrilia.nextlauncher.langpack." + language;
		AppUtils.startAppDownload(adapter.dialog.context, packageName);
		adapter.dialog.dismiss();

	}

}
