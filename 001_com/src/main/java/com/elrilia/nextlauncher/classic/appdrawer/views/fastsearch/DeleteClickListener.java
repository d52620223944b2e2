/*
 * A click on the delete button empties searchInput and then calls showIconState on the same bar.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import com.go.gl.view.GLView;

/**
 * Clears the typed text and goes back to the icon state.
 */
class DeleteClickListener implements GLView.OnClickListener {
	final FastSearchBarView view;

	DeleteClickListener(FastSearchBarView view) {
		this.view = view;
	}

	public void onClick(GLView v) {
		// The text is cleared first, so showIconState already sees an empty input.
		view.searchInput.setText("");
		view.showIconState();
	}
}
