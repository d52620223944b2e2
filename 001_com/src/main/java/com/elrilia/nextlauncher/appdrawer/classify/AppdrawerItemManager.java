/*
 * Wraps the launcher's ItemStore in a lazily created singleton so the drawer classify code can
 * read and change drawer items. Most writes follow one pattern: deleteScreen(n), the store call,
 * then loadScreen(n), with clearScreen(n) in a finally block so it runs even when the call throws.
 * Each method uses screen 0 or 1. Reads such as getAllShortcuts and getAllFolders filter a fresh
 * list of all items by type, while replaceShortcut and the hidden-app methods work on the store's
 * shortcut list directly. A single pending Runnable can be parked and run later.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import android.content.ContentValues;
import android.content.Intent;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ItemStore;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

import java.util.ArrayList;
import java.util.List;

public class AppdrawerItemManager {
	
	private static AppdrawerItemManager instance;
	
	private ItemStore database = null;
	
	/**
	 * Holds at most one task; setPendingTask replaces any earlier one.
	 */
	private Runnable pendingTask = null;

	private AppdrawerItemManager() {
		AppDrawerLog.trace(getClass(), "AppdrawerItemManager", "new()");
		database = LauncherApplication.getDataManager().getItemStore();
	}

	/**
	 * The unlocked check skips the lock once the instance exists. The locked check stops two
	 * threads that both saw null from each building an instance.
	 */
	public static AppdrawerItemManager getInstance() {
		if (instance == null) {
			synchronized (AppdrawerItemManager.class) {
				if (instance == null) {
					instance = new AppdrawerItemManager();
				}
			}
		}
		return instance;
	}

	public ShortcutInfo findShortcutByIntent(Intent intent) {
		return database.findShortcut(intent);
	}

	/**
	 * Scans all folders in order, and the first exact, case-sensitive title match wins when titles
	 * repeat. A null title returns null without scanning.
	 */
	public UserFolderInfo findFolderByTitle(String title) {
		if (title != null) {
			List folderList = getAllFolders();
			for (UserFolderInfo folderInfo : (List<UserFolderInfo>) folderList) {
				if (title.equals(folderInfo.title)) {
					return folderInfo;
				}
			}
		}
		return null;
	}

	public void deleteItemById(long id) {
		try {
			this.database.deleteScreen(0);
			this.database.deleteItem(id);
			this.database.loadScreen(0);
		} finally {
			this.database.clearScreen(0);
		}
	}

	public void updateItemPosition(long itemId, long containerId) {
		try {
			this.database.deleteScreen(0);
			this.database.removeItemFromScreen(itemId, containerId);
			this.database.loadScreen(0);
		} finally {
			this.database.clearScreen(0);
		}
	}

	public void insertItem(ItemInfo itemInfo, int index) {
		try {
			this.database.deleteScreen(1);
			this.database.addItemToScreen(itemInfo, index, true);
			this.database.loadScreen(1);
		} finally {
			this.database.clearScreen(1);
		}
	}

	public void deleteShortcut(ShortcutInfo shortcut) {
		try {
			this.database.deleteScreen(0);
			this.database.deleteItem(shortcut.id);
			this.database.loadScreen(0);
		} finally {
			this.database.clearScreen(0);
		}
	}

	public void deleteFolder(UserFolderInfo folder) {
		try {
			this.database.deleteScreen(0);
			this.database.containsItem(folder);
			this.database.loadScreen(0);
		} finally {
			this.database.clearScreen(0);
		}
	}

	/**
	 * createClassifyFolders calls this with index 0 for each newly made folder.
	 */
	public void insertFolder(UserFolderInfo folder, int index) {
		try {
			this.database.deleteScreen(0);
			this.database.moveFolder(folder, index);
			this.database.loadScreen(0);
		} finally {
			this.database.clearScreen(0);
		}
	}

	public void setPendingTask(Runnable runnable) {
		this.pendingTask = runnable;
	}

	public void deleteItems(List shortcuts) {
		try {
			this.database.deleteScreen(0);
			this.database.updateShortcuts(shortcuts);
			this.database.loadScreen(0);
		} finally {
			this.database.clearScreen(0);
		}
	}

	public UserFolderInfo findFolderById(long id) {
		return database.getFolder(id);
	}

	public List getAllItems() {
		return this.database.getAllItems();
	}

	public void addShortcut(ShortcutInfo shortcut) {
		try {
			this.database.deleteScreen(1);
			this.database.addShortcut(shortcut);
			this.database.loadScreen(1);
		} finally {
			this.database.clearScreen(1);
		}
	}

	/**
	 * All deletions share one deleteScreen/loadScreen bracket rather than one per item.
	 * createClassifyFolders calls this for a batch moved into an existing folder.
	 */
	public void deleteShortcuts(List shortcuts) {
		try {
			this.database.deleteScreen(0);
			for (ShortcutInfo shortcut : (List<ShortcutInfo>) shortcuts) {
				this.database.deleteItem(shortcut.id);
			}
			this.database.loadScreen(0);
		} finally {
			this.database.clearScreen(0);
		}
	}

	/**
	 * The index is read before loadScreen. The finally block runs clearScreen after the value is
	 * fixed but before it reaches the caller.
	 */
	public int getItemIndex(long id) {
		try {
			this.database.deleteScreen(1);
			int index = this.database.getItemScreen(id);
			this.database.loadScreen(1);
			return index;
		} finally {
			this.database.clearScreen(1);
		}
	}

	/**
	 * Builds a new list on each call, so adding or removing entries does not touch the store's
	 * list. getShortcutCount pays for a full rebuild each time.
	 */
	public List getAllShortcuts() {
		List items = getAllItems();
		List shortcutInfos = new ArrayList();
		for (ItemInfo itemInfo : (List<ItemInfo>) items) {
			if (itemInfo instanceof ShortcutInfo) {
				shortcutInfos.add((ShortcutInfo) itemInfo);
			}
		}
		return shortcutInfos;
	}

	public void updateShortcut(ShortcutInfo shortcut) {
		try {
			this.database.deleteScreen(1);
			this.database.deleteShortcut(shortcut);
			this.database.loadScreen(1);
		} finally {
			this.database.clearScreen(1);
		}
	}

	public void updateItems(List itemInfo) {
		try {
			this.database.deleteScreen(1);
			this.database.updateItems(itemInfo, true);
			this.database.loadScreen(1);
		} finally {
			this.database.clearScreen(1);
		}
	}

	public int getShortcutCount() {
		return getAllShortcuts().size();
	}

	public void addItems(List itemInfo) {
		try {
			this.database.deleteScreen(1);
			this.database.updateItems(itemInfo, true);
			this.database.loadScreen(1);
		} finally {
			this.database.clearScreen(1);
		}
	}

	/**
	 * Replaces the first entry that has the same component with the given shortcut, holding the
	 * store list's lock during the scan. If nothing matches, the list is left as it was.
	 */
	public void replaceShortcut(ShortcutInfo shortcut) {
		List shotcuts = this.database.getShortcuts();
		synchronized (shotcuts) {
			int count = shotcuts.size();
			for (int i = 0; i < count; i++) {
				ShortcutInfo mShortcut = (ShortcutInfo) shotcuts.get(i);
				if (shortcut.intent.getComponent().equals(
						mShortcut.intent.getComponent())) {
					shotcuts.set(i, shortcut);
					break;
				}
			}
		}
	}

	/**
	 * restoreAppdrawerArrange calls this after restoring the backups, so the store picks up the
	 * restored rows.
	 */
	public void reloadApps() {
		AppDrawerLog.trace(this.getClass(), "reloadApps", null);
		this.database.reset();
	}

	public void insertShortcut(ShortcutInfo shortcut) {
		try {
			this.database.deleteScreen(1);
			this.database.updateShortcut(shortcut, true);
			this.database.loadScreen(1);
		} finally {
			this.database.clearScreen(1);
		}
	}

	/**
	 * Writes only the idx column, taken from each shortcut's in-memory index, with one update per
	 * shortcut inside a single screen bracket.
	 */
	public void updateShortcutIndexes(List shortcuts) {
		try {
			this.database.deleteScreen(0);
			for (ShortcutInfo shortcut : (List<ShortcutInfo>) shortcuts) {
				ContentValues values = new ContentValues();
				values.put("idx", Integer.valueOf(shortcut.index));
				this.database.updateItem(values, shortcut.id);
			}
			this.database.loadScreen(0);
		} finally {
			this.database.clearScreen(0);
		}
	}

	public void removeUnExistApps() {
		AppDrawerLog.trace(this.getClass(), "removeUnExistApps", null);
		this.database.loadItems();
	}

	public List getAllFolders() {
		List items = getAllItems();
		List folderInfos = new ArrayList();
		for (ItemInfo itemInfo : (List<ItemInfo>) items) {
			if (itemInfo instanceof UserFolderInfo) {
				folderInfos.add((UserFolderInfo) itemInfo);
			}
		}
		return folderInfos;
	}

	public List getShortcutList() {
		return this.database.getShortcuts();
	}

	/**
	 * Detaches shortcuts whose folder no longer exists.
	 */
	public void resetInvalidFolderRefs() {
		// A folderId of -1L marks a shortcut with no folder. Any other id whose folder lookup
		// fails is set to -1L on the shortcut object; no store write happens here.
		List<ShortcutInfo> shortcuts = getShortcutList();
		for (ShortcutInfo shortcut : shortcuts) {
			if ((shortcut.folderId != -1L)
					&& (findFolderById(shortcut.folderId) == null)) {
				shortcut.folderId = -1L;
			}
		}
	}
	/**
	 * Apps the user hid from the drawer.
	 */
	public List getHiddenApps() {
		List hidden = new ArrayList();
		for (ShortcutInfo shortcut : (List<ShortcutInfo>) getShortcutList()) {
			if (shortcut.hidden) {
				hidden.add(shortcut);
			}
		}
		return hidden;
	}

	/**
	 * The hidden flag is set on each object first, then the store persists visibility false for
	 * the whole list. removeHiddenApps does the same with true.
	 */
	public void addHiddenApps(List shortcuts) {
		for (ShortcutInfo shortcut : (List<ShortcutInfo>) shortcuts) {
			shortcut.hidden = true;
		}
		this.database.updateShortcutsVisibility(shortcuts, false);
	}

	public void removeHiddenApps(List shortcuts) {
		for (ShortcutInfo shortcut : (List<ShortcutInfo>) shortcuts) {
			shortcut.hidden = false;
		}
		this.database.updateShortcutsVisibility(shortcuts, true);
	}

	/**
	 * Runs a data task off the UI thread.
	 */
	public void postTask(Runnable task) {
		LauncherApplication.runTask(task);
	}

	/**
	 * Runs the parked task once and then empties the slot; if run throws, the slot keeps the task.
	 */
	public void runPendingTask() {
		if (pendingTask != null) {
			pendingTask.run();
			pendingTask = null;
		}
	}
}
