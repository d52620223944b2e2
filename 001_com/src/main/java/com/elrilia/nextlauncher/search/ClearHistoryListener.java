/*
 * Click handler that wipes the stored search history through the activity's SearchHistory, then
 * broadcasts the clear-history action.
 */
package com.elrilia.nextlauncher.search;

import android.content.Intent;
import android.view.View;

class ClearHistoryListener implements View.OnClickListener {
	final SearchSettingActivity activity;

	ClearHistoryListener(SearchSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.searchHistory.clearHistory();
		activity.sendBroadcast(new Intent("com.elrilia.nextlauncher.CLEAR_SEARCH_HISTORY"));
	}
}
