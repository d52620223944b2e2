/*
 * Loads apps in the background for DiyGestureAppLayer. While the layer is visible it sets locked
 * and, in state 2, fetches the ascending sorted app list once, keeping a list that is already
 * loaded. It then replaces any pending message 100 with a new one, so AppLoadHandler does the UI
 * work.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.os.Message;

import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

import java.util.ArrayList;

class AppLoadThread extends Thread {
	final DiyGestureAppLayer layer;
	
	AppLoadThread(final DiyGestureAppLayer layer) {
		super();
		this.layer = layer;
	}

	@Override
	public void run() {
		if (layer.isVisible()) {
			layer.locked = true;
			if (layer.state == 2) {
				if (layer.appList == null) {
					layer.appList = (ArrayList) AppdrawerSortManager
							.getInstance().getSortedApps(0, "ASC");
				}
			}
			layer.handler.removeMessages(100);
			Message msg = layer.handler.obtainMessage();
			msg.what = 100;
			layer.handler.sendMessage(msg);
		}
	}
}
