/*
 * Records the page type when created, loads that type through the container's themeHelper in the
 * background, and applies the result only if the container still shows that type.
 */
package com.elrilia.nextlauncher.themeManager;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Loads the themes of the container's page type off the main thread and shows them.
 */
class LoadThemesTask extends AsyncTask<Void, Void, ArrayList> {
	final ThemeContainer container;
	private final int pageType;

	LoadThemesTask(ThemeContainer container) {
		this.container = container;
		this.pageType = container.pageType;
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		return container.themeHelper.loadThemes(pageType);
	}

	@Override
	protected void onPostExecute(ArrayList themes) {
		// A result for a page the user has left is dropped, so it never replaces another page's
		// list or marks it loaded.
		if (pageType != container.pageType) {
			return;
		}
		container.themes = themes;
		ThemePageManager.getInstance(container.getContext().getApplicationContext()).setPageLoaded(pageType);
		container.syncThemes();
		container.updateViewState();
	}
}
