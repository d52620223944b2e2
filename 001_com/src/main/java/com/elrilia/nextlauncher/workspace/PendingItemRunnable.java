/*
 * Binds pending workspace items one at a time. Each run removes the first queued ItemInfo, hands
 * it to the launcher's bindItem, and deletes its widget id from the widget host when that id is
 * negative. It then reposts itself 150 ms later while items remain.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.view.GLContentView;
import com.elrilia.data.ItemInfo;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherHost;

class PendingItemRunnable implements Runnable {
	
	final Workspace workspace;
	
	PendingItemRunnable(Workspace workspace){
		this.workspace = workspace;
	}

	@Override
	public void run() {
		final ItemInfo info;
		if (workspace.pendingItems.size() == 0){
			info = null;
		} else {
			info = (ItemInfo) workspace.pendingItems.remove(0);
		}
		if (info != null) {
			((com.elrilia.framework.DataChangeListener) workspace.launcherRef.get()).bindItem(info);
			if (info.widgetId < 0) {
				((LauncherHost) workspace.launcherRef.get()).getWidgetHost().deleteAppWidgetId(info.widgetId);
			}
		}

		if (workspace.pendingItems.size() > 0) {
			GLContentView.postDelayedStatic(workspace.pendingItemRunnable, 150);
		}
	}
	
}
