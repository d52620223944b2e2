package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.framework.LauncherApplication;

class SearchRefreshRunnable implements Runnable {
	final Appdrawer2DSearchView searchView;

	SearchRefreshRunnable(Appdrawer2DSearchView arg1) {
		this.searchView = arg1;
	}

	public void run() {
		// Sends message 3035 with this runnable as sender and no payload.
		LauncherApplication.sendMessage(-1, this, 3035, 0, null);
	}
}
