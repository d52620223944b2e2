/*
 * Loads data in the background for DiyGestureNextShortcutLayer. While the layer is visible it sets
 * keyLocked, then fetches once either the sorted app list for state 2 or the stored shortcuts for
 * state 4. It then replaces any pending message 100, so ShortcutLoadHandler builds the grid and
 * clears the lock.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.os.Message;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

import java.util.ArrayList;

class ShortcutLoadThread extends Thread {
	final DiyGestureNextShortcutLayer layer;
	
	ShortcutLoadThread(final DiyGestureNextShortcutLayer layer) {
		super();
		this.layer = layer;
	}

	@Override
	public void run() {
		if (layer.isVisible()) {
			layer.keyLocked = true;
			if (layer.state == 2) {
				if (layer.appList == null) {
					layer.appList = (ArrayList) AppdrawerSortManager
							.getInstance().getSortedApps(0, "ASC");
				}
			} else if (layer.state == 4) {
				if (layer.shortcutList == null) {
					layer.shortcutList = (ArrayList) LauncherApplication
							.getDataManager().getItemStore()
							.getShortcuts();
					// Icons from the app icon cache are set only when the list is first fetched; a
					// non-null shortcutList is reused as it is.
					int count = layer.shortcutList.size();
					for (int i = 0; i < count; i++) {
						ShortcutInfo shortcut = (ShortcutInfo) layer.shortcutList.get(i);
						shortcut.setIcon(LauncherApplication
								.getAppIconCache()
								.getIcon(shortcut));
					}
				}
			}

			layer.handler
					.removeMessages(100);
			Message msg = layer.handler.obtainMessage();
			msg.what = 100;
			layer.handler.sendMessage(msg);
		}
	}
}
