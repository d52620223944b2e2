/*
 * Reads the current text of the bar's searchInput and passes it as a string to
 * AppUtils.openMarketSearch with the bar's context.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import com.go.gl.view.GLView;
import com.elrilia.util.AppUtils;

/**
 * Looks up the typed text in the market.
 */
class MarkClickListener implements GLView.OnClickListener {
	final FastSearchBarView view;

	MarkClickListener(FastSearchBarView view) {
		this.view = view;
	}

	public void onClick(GLView v) {
		CharSequence s = view.searchInput.getText();
		// A null text skips the search; an empty text is still passed on.
		if (s != null) {
			AppUtils.openMarketSearch(view.getContext(), s.toString());
		}
	}
}
