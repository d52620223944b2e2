/*
 * Passes adapter notifications to a GLHorizontalListView: a change rebuilds its views before
 * asking for layout, while invalidation only asks for layout and a redraw.
 */
package com.elrilia.gl.widget.ext;

import android.database.DataSetObserver;

/**
 * Lays out the horizontal list again when its adapter's data change.
 */
class DataObserver extends DataSetObserver {
	final GLHorizontalListView list;

	DataObserver(GLHorizontalListView list) {
		this.list = list;
	}

	@Override
	public void onChanged() {
		list.reloadViews();
		list.requestLayout();
	}

	@Override
	public void onInvalidated() {
		list.requestLayout();
		list.invalidate();
	}
}
