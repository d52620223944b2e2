/*
 * Treats a data change and an invalidation alike, calling refreshViews on the view it was built
 * for in both cases.
 */
package com.elrilia.nextlauncher.search.view;

import android.database.DataSetObserver;

/**
 * Rebuilds the result row whenever its adapter's data changes.
 */
class ResultDataSetObserver extends DataSetObserver {
	final AppSearchResultView view;

	ResultDataSetObserver(AppSearchResultView view) {
		this.view = view;
	}

	@Override
	public void onChanged() {
		view.refreshViews();
	}

	@Override
	public void onInvalidated() {
		view.refreshViews();
	}
}
