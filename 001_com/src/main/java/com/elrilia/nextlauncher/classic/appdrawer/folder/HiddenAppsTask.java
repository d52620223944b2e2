/*
 * Splits a list of shortcuts by their hidden flag and gives each non-empty group to the item
 * manager: the hidden ones are added as hidden, the rest are removed from the hidden set.
 */
package com.elrilia.nextlauncher.classic.appdrawer.folder;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs once the drawer has finished moving its icons after the hide panel closed: apps marked
 * hidden are stored as hidden, the others as shown again.
 */
class HiddenAppsTask implements Runnable {
	final FolderModeController controller;
	final List apps;
	final AppdrawerItemManager itemsManager;

	HiddenAppsTask(FolderModeController controller, List apps, AppdrawerItemManager itemsManager) {
		this.controller = controller;
		this.apps = apps;
		this.itemsManager = itemsManager;
	}

	@Override
	public void run() {
		List hidden = new ArrayList();
		List shown = new ArrayList();
		// Every element must be a ShortcutInfo, or the unchecked cast in the loop throws
		// ClassCastException.
		for (ShortcutInfo info : (List<ShortcutInfo>) apps) {
			if (info.hidden) {
				hidden.add(info);
			} else {
				shown.add(info);
			}
		}
		// Empty groups are skipped, so the manager never gets an empty list and an empty input
		// makes no call.
		if (!hidden.isEmpty()) {
			itemsManager.addHiddenApps(hidden);
		}
		if (!shown.isEmpty()) {
			itemsManager.removeHiddenApps(shown);
		}
	}
}
