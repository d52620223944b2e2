/*
 * Turns the clicked adapter item's text into an ACTION_WEB_SEARCH intent carrying it as the query.
 * It hands the intent to the launcher host along with the clicked view.
 */
package com.elrilia.nextlauncher.search.view;

import android.app.SearchManager;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;

/**
 * A tapped history entry is searched on the web again.
 */
class HistoryItemClickListener implements GLAdapterView.OnItemClickListener {
	final HistorySearchResultView view;

	HistoryItemClickListener(HistorySearchResultView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView clicked, int position, long id) {
		Object query = parent.getAdapter().getItem(position);
		LauncherHost host = LauncherApplication.getLauncherHost();
		// Nothing is launched when the adapter gives null for the position or the application has
		// no launcher host.
		if (query != null && host != null) {
			Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
			intent.putExtra(SearchManager.QUERY, query.toString());
			host.startIntent(intent, clicked);
		}
	}
}
