/*
 * Checked-change listener that AppListAdapter attaches to each row's radio button; it keeps that
 * adapter and does nothing on a change.
 */
package com.elrilia.nextlauncher.pref;

import android.widget.CompoundButton;

class AppItemCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AppListAdapter adapter;

	AppItemCheckListener(AppListAdapter appListAdapter) {
		adapter = appListAdapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
}
