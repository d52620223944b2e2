/*
 * Applies SettingMenuLoadThread's results on the main thread. The drawer gets the page names and
 * the full list, then a refresh flag. The container's loading state is turned off only after that.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import java.util.ArrayList;
import java.util.List;

class SettingMenuUpdateTask implements Runnable {
	final SettingMenuLoadThread loaderThread;

	final ArrayList names;
	final ArrayList items;

	SettingMenuUpdateTask(SettingMenuLoadThread loaderThread, ArrayList names,
			ArrayList items) {
		this.loaderThread = loaderThread;
		this.names = names;
		this.items = items;
	}

	public void run() {
		this.loaderThread.settingMenuView.drawer.setItemNames(this.names);
		this.loaderThread.settingMenuView.drawer.setItems((List) this.items);
		this.loaderThread.settingMenuView.drawer.setNeedRefresh(true);
		this.loaderThread.settingMenuView.container.setLoading(false);
	}
}
