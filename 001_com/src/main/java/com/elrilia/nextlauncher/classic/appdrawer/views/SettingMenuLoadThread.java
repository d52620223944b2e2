/*
 * Builds the sorted app list for the setting menu off the main thread and names the items on the
 * drawer's current page. It hands the names and the full list to SettingMenuUpdateTask on the main
 * thread.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

import java.util.ArrayList;

class SettingMenuLoadThread extends Thread {
	final String folderId;
	final Appdrawer2DSettingMenuView settingMenuView;
	final int type;

	SettingMenuLoadThread(Appdrawer2DSettingMenuView settingMenuView, int type, String folderId) {
		this.settingMenuView = settingMenuView;
		this.type = type;
		this.folderId = folderId;
	}

	public void run() {
		ArrayList list = AppdrawerSortManager.getInstance()
				.buildSortedAppList(this.type, this.folderId);
		int start = this.settingMenuView.drawer.getStartIndex();
		int pageSize = this.settingMenuView.drawer.getPageSize();
		int totalSize = list.size();
		// Unlike LoadFolderItemsThread, an empty list is not cut short, so the drawer gets empty
		// names and items and loading still ends.
		ArrayList summaryList = new ArrayList();
		// The window runs from start for up to pageSize items, clamped to the list; with start 0,
		// pageSize 6 and 3 items, three are read. Type-1 shortcuts and folders are named, and
		// everything else is skipped.
		for (int i = 0; i < pageSize && start + i < totalSize; ++i) {
			ItemInfo item = (ItemInfo) list.get(start + i);
			if (item instanceof ShortcutInfo) {
				if (item.itemType != 1)
					continue;
				if (((ShortcutInfo) item).title != null)
					summaryList.add(((ShortcutInfo) item).title.toString());
				else
					summaryList.add(String.valueOf(item.id));
			} else {
				if (!(item instanceof UserFolderInfo))
					continue;
				summaryList.add(String.valueOf(item.id));
				continue;
			}
		}
		LauncherApplication.runOnMainThread(
				new SettingMenuUpdateTask(this, summaryList, list));
	}
}
