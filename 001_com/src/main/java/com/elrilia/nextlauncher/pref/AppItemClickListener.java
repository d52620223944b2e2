/*
 * Click listener for each row's radio button; it holds the adapter and a click does nothing.
 */
package com.elrilia.nextlauncher.pref;

import android.view.View;

class AppItemClickListener implements View.OnClickListener {
	final AppListAdapter adapter;

	AppItemClickListener(AppListAdapter appListAdapter) {
		adapter = appListAdapter;
	}

	@Override
	public void onClick(View v) {
	}
}
