/*
 * Builds the sorted app list for a folder off the main thread and collects display names for the
 * drawer's current page. It posts the names and the full list back to the drawer through
 * PopupMenuUpdateTask.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

import java.util.ArrayList;

class LoadFolderItemsThread extends Thread {
	final int type;
	final String folderId;

	final Appdrawer2DPopupMenuView menuView;

	LoadFolderItemsThread(Appdrawer2DPopupMenuView arg1, int arg2, String arg3) {
		this.menuView = arg1;
		this.type = arg2;
		this.folderId = arg3;
	}

	public void run() {
		ArrayList list = AppdrawerSortManager.getInstance()
				.buildSortedAppList(this.type, this.folderId);
		int start = this.menuView.drawer.getStartIndex();
		int pageSize = this.menuView.drawer.getPageSize();
		int size = list.size();
		// An empty list marks the drawer as having no items and posts nothing, so the drawer keeps
		// its earlier names and items.
		if (size == 0) {
			this.menuView.drawer.setHasItems(false);
			return;
		}
		ArrayList summaryList = new ArrayList();
		// Only the page window is named: with start 8, pageSize 4 and size 10, indices 8 and 9 are
		// read. Shortcuts whose type is not 1 and items that are neither shortcuts nor folders are
		// skipped, so there can be fewer names than page slots.
		for (int i = 0; (i < pageSize) && ((start + i) < size); ++i) {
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
			}
		}
		this.menuView.drawer.post(new PopupMenuUpdateTask(this, summaryList, list));
	}
}
