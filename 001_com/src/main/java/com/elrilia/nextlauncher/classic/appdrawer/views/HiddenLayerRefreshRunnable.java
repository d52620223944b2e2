package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.framework.LauncherApplication;

class HiddenLayerRefreshRunnable implements Runnable {
	final HiddedAppLayer layer;

	HiddenLayerRefreshRunnable(HiddedAppLayer arg1) {
		this.layer = arg1;
	}

	public void run() {
		// Sends message 6011, first argument 306, with this runnable as sender.
		LauncherApplication.sendMessage(306, this, 6011, 0, null);
	}
}
