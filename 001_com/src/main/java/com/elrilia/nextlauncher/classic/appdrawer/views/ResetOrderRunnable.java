/*
 * Clears the stored order of every shortcut in the list by setting each index to -1, then passes
 * the whole list to the item manager's updateShortcutIndexes.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;

import java.util.Iterator;
import java.util.List;

class ResetOrderRunnable implements Runnable {
	final HiddedAppLayer layer;
	final List list;
	final AppdrawerItemManager manager;

	ResetOrderRunnable(HiddedAppLayer layer, List list,
			AppdrawerItemManager manager) {
		this.layer = layer;
		this.list = list;
		this.manager = manager;
	}

	public void run() {
		Iterator iterator = this.list.iterator();
		while (iterator.hasNext()) {
			// Every element must be a ShortcutInfo, or this cast throws partway through the list.
			ShortcutInfo shortcutInfo = (ShortcutInfo) iterator.next();
			shortcutInfo.index = -1;
		}
		this.manager.updateShortcutIndexes(this.list);
	}
}
