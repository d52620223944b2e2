/*
 * Settings screen for search: onCreate inflates the layout, then binds three checkboxes to
 * SearchHistory flags and a row that clears history. Each checkbox change reaches
 * handleSettingChange, which stores the matching flag and shows an on or off toast.
 */
package com.elrilia.nextlauncher.search;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;

public class SearchSettingActivity extends DeskSettingBaseActivity {
	private DeskSettingItemCheckBoxView showAppItem;
	private DeskSettingItemCheckBoxView showContactItem;
	private DeskSettingItemCheckBoxView saveHistoryItem;
	private RelativeLayout clearHistoryItem;

	/**
	 * Package-private so ClearHistoryListener can reach it; it is set only in initViews3, so the
	 * listener relies on onCreate having run.
	 */
	SearchHistory searchHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_setting);

		initViews3();
	}

	private void initViews3() {
		searchHistory = SearchHistory.getInstance(this);

		showAppItem = (DeskSettingItemCheckBoxView) findViewById(R.id.show_app_item);
		// Because getFlag defaults to true, a first launch shows all three options checked.
		showAppItem.setChecked(searchHistory.getFlag("showAppStatus"));
		showAppItem.setOnValueChangeListener(this);

		showContactItem = (DeskSettingItemCheckBoxView) findViewById(R.id.show_contact_item);
		showContactItem.setChecked(searchHistory.getFlag("showContactStatus"));
		showContactItem.setOnValueChangeListener(this);

		saveHistoryItem = (DeskSettingItemCheckBoxView) findViewById(R.id.save_history_item);
		saveHistoryItem.setChecked(searchHistory.getFlag("showSaveHistory"));
		saveHistoryItem.setOnValueChangeListener(this);

		clearHistoryItem = (RelativeLayout) findViewById(R.id.clear_history_item);
		clearHistoryItem.setOnClickListener(new ClearHistoryListener(this));
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView baseView, Object newValue) {
		int id = baseView.getId();
		// Assumes every registered view reports a Boolean; a null value would fail on unboxing.
		boolean booleanValue = (Boolean) newValue;
		// The keys written here must match the keys read in initViews3, or a saved choice would
		// not be shown on the next launch.
		switch (id) {
			case R.id.show_app_item:
				searchHistory.setFlag("showAppStatus", booleanValue);
				if (booleanValue) {
					Toast.makeText(this, R.string.hint_show_app, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.hint_close_app, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.show_contact_item:
				searchHistory.setFlag("showContactStatus", booleanValue);
				if (booleanValue) {
					Toast.makeText(this, R.string.hint_show_contacts, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.hint_close_contacts, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.save_history_item:
				searchHistory.setFlag("showSaveHistory", booleanValue);
				if (booleanValue) {
					Toast.makeText(this, R.string.hint_save_history, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.hint_discard_history, Toast.LENGTH_SHORT).show();
				}
				break;
		}
		
		// True is returned for every id, including ids that no case handles.
		return true;
	}
}
