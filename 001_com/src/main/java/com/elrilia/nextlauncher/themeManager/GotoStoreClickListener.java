/*
 * Forwards the click to a new GoStoreClickListener for the list view's adapter; nothing happens
 * while there is no list view or adapter.
 */
package com.elrilia.nextlauncher.themeManager;

import android.view.View;

/**
 * The container's "get more" link: searches the store as the list's own store bar does.
 */
class GotoStoreClickListener implements View.OnClickListener {
	final ThemeContainer container;

	GotoStoreClickListener(ThemeContainer container) {
		this.container = container;
	}

	@Override
	public void onClick(View v) {
		ThemeAdapter adapter = container.themeListView != null ? container.themeListView.adapter : null;
		if (adapter != null) {
			new GoStoreClickListener(adapter).onClick(v);
		}
	}
}
