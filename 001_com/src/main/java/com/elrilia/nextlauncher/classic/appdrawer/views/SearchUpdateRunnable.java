/*
 * Sends the same application message as SearchRefreshRunnable, codes -1 and 3035, with this
 * runnable as the second argument.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.framework.LauncherApplication;

class SearchUpdateRunnable implements Runnable {
	final Appdrawer2DSearchView searchView;

	SearchUpdateRunnable(Appdrawer2DSearchView searchView) {
		this.searchView = searchView;
	}

	public void run() {
		LauncherApplication.sendMessage(-1, this, 3035, 0, null);
	}
}
