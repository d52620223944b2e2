/*
 * When run, sends a launcher application message with the codes -1 and 3035, passing this runnable
 * itself.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.framework.LauncherApplication;

class SearchRefreshRunnable implements Runnable {
	final Appdrawer2DSearchView searchView;

	SearchRefreshRunnable(Appdrawer2DSearchView searchView) {
		this.searchView = searchView;
	}

	public void run() {
		LauncherApplication.sendMessage(-1, this, 3035, 0, null);
	}
}
