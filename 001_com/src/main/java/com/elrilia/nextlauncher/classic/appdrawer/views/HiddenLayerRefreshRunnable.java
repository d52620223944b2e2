/*
 * When run, sends a launcher application message with the codes 306 and 6011, passing this
 * runnable itself as the second argument.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.framework.LauncherApplication;

class HiddenLayerRefreshRunnable implements Runnable {
	final HiddedAppLayer layer;

	HiddenLayerRefreshRunnable(HiddedAppLayer layer) {
		this.layer = layer;
	}

	public void run() {
		LauncherApplication.sendMessage(306, this, 6011, 0, null);
	}
}
