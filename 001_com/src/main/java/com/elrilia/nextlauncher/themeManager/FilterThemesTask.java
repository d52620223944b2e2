/*
 * Copies the container's list when created, filters it on a background thread, then on the main
 * thread stores the result, marks the page loaded and refreshes the container, unless the page
 * type changed in the meantime.
 */
package com.elrilia.nextlauncher.themeManager;

import android.os.AsyncTask;

import com.elrilia.framework.ThemeManager;
import com.elrilia.theme.Theme;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Drops from the installed pages the themes whose package is gone, then shows the list.
 */
class FilterThemesTask extends AsyncTask<Void, Void, ArrayList> {
	final ThemeContainer container;
	private final int pageType;
	private final ArrayList themes;

	FilterThemesTask(ThemeContainer container) {
		this.container = container;
		this.pageType = container.pageType;
		// Copied so that removals in the background do not touch the list the container shows; a
		// null list becomes an empty one.
		this.themes = container.themes != null ? new ArrayList(container.themes) : new ArrayList();
	}

	@Override
	protected ArrayList doInBackground(Void... params) {
		// Only page type 1 is filtered; lists of other types pass through unchanged.
		if (pageType == 1) {
			for (Iterator it = themes.iterator(); it.hasNext();) {
				Theme theme = (Theme) it.next();
				String pkg = theme != null ? theme.getPackageName() : null;
				// Null themes and null package names are dropped; launcher packages stay even when
				// isThemeInstalled would report false.
				if (pkg == null || (!ThemeManager.isLauncherPackage(pkg)
						&& !ThemeManager.isThemeInstalled(container.getContext(), pkg))) {
					it.remove();
				}
			}
		}
		return themes;
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		if (pageType != container.pageType) {
			return;
		}
		container.themes = result;
		ThemePageManager.getInstance(container.getContext().getApplicationContext()).setPageLoaded(pageType);
		container.syncThemes();
		container.updateViewState();
	}
}
