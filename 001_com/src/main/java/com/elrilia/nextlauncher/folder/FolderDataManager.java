/*
 * Routes folder persistence calls. Methods taking a container code send 0 to the workspace store,
 * 1 to the item store and 2 to the dock store, and do nothing for any other code, while folder
 * contents and open state go to a FolderDatabaseOperator. All four stores are obtained once at
 * construction from LauncherApplication's data manager, so it must be ready before the first
 * getInstance call.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.DockStore;
import com.elrilia.framework.ItemStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.WorkspaceStore;

import java.util.ArrayList;
import java.util.Iterator;

public class FolderDataManager {

	private static FolderDataManager sInstance = null;
	private WorkspaceStore dbManager = null;
	private DockStore dockManager = null;
	private ItemStore folderManager = null;
	private FolderDataOperator folderStore = null;

	public FolderDataManager() {
		initManagers();
	}

	/**
	 * Lazily creates one shared instance, synchronized so concurrent first calls don't build two;
	 * the public constructor can still create separate instances.
	 */
	public static synchronized FolderDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new FolderDataManager();
		}
		return sInstance;
	}

	private void initManagers() {
		dbManager = LauncherApplication.getDataManager().getWorkspaceStore();
		folderManager = LauncherApplication.getDataManager().getItemStore();
		dockManager = LauncherApplication.getDataManager().getDockStore();
		folderStore = new FolderDatabaseOperator();
	}

	public int getFolderState(long id, boolean inDock) {
		return folderStore.findItemIndex(id, inDock);
	}

	/**
	 * Saves the information of a shortcut moved to a folder
	 */
	public void addShortcut(int container, long id, ShortcutInfo si) {
		switch (container) {
			case 0:
				dbManager.setItemVisibleOnScreen(si, id, false);
				break;
			case 1:
				folderManager.isShortcutInScreen(si, id);
				break;
			case 2:
				dockManager.addItemToDock(si, id);
				break;
			default:
				break;
		}
	}

	/**
	 * Saves the information of the shortcuts moved to a folder
	 */
	public void addShortcuts(int container, long id,
			ArrayList<ShortcutInfo> shortcuts) {
		if (shortcuts != null && shortcuts.size() > 0) {
			// Each shortcut gets sortTime = start time + its index, so three shortcuts stamped at
			// T get T, T+1 and T+2 and keep their list order. Only the workspace store receives
			// the index as position; the others get -1.
			long time = System.currentTimeMillis();
			int size = shortcuts.size();
			for (int i = 0; i < size; i++) {
				ShortcutInfo si = shortcuts.get(i);
				si.sortTime = time + i;
				switch (container) {
					case 0:
						dbManager.moveItemToScreen(si, id, i);
						break;
					case 1:
						folderManager.moveShortcut(si, id, -1);
						break;
					case 2:
						dockManager.moveItemToDock(si, id, -1);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * When multiple items are moved to the folder
	 */
	public void saveFolderItems(int container, long id,
			ArrayList<ShortcutInfo> sisToDb,
			ArrayList<ShortcutInfo> sisToFolder) {
		// The sisToDb items are handled in the container's store first, then sisToFolder goes
		// through addShortcuts with fresh sort times.
		switch (container) {
			case 0:
				dbManager.removeItemsFromScreen(sisToDb, id);
				break;
			case 1:
				folderManager.addItemsToScreen(sisToDb, id);
				break;
			case 2:
				dockManager.removeItemsFromDock(sisToDb, id);
				break;
			default:
				break;
		}
		addShortcuts(container, id, sisToFolder);
	}

	/**
	 * Updates the information of the shortcut in the folder
	 */
	public void updateShortcut(int container, ShortcutInfo si) {
		folderStore.addItemAt(container, si);
	}

	public void updateFolder(int container, UserFolderInfo ufi) {
		switch (container) {
			case 0:
				dbManager.updateItem(ufi);
				break;
			case 1:
				folderManager.addFolder(ufi);
				break;
			case 2:
				// copy the folder's title onto the matching dock item
				Iterator iterator = dockManager.getDockItems().iterator();
				// Only the first dock item with the folder's id is updated and written back; with
				// no match, nothing is saved.
				while (iterator.hasNext()) {
					DockItemInfo dii = (DockItemInfo) iterator.next();
					if (dii.id == ufi.id) {
						dii.title = ufi.title;
						dii.hasTitle = ufi.hasTitle;
						dockManager.addDockItem(dii);
						break;
					}
				}
				break;
			default:
				break;
		}
	}

	public void setFolderState(long id, int container, boolean opened) {
		folderStore.moveItem(id, container, opened);
	}

	public void addToFolder(long id, ShortcutInfo si) {
		folderStore.addItem(id, si);
	}

	public void addFolderItems(UserFolderInfo ufi,
			ArrayList<ShortcutInfo> shortcuts) {
		folderStore.addItems(ufi, shortcuts);
	}

	public void setFolderItems(UserFolderInfo ufi,
			ArrayList<ShortcutInfo> shortcuts, boolean newShortcut) {
		folderStore.addItemsAnimated(ufi, shortcuts, newShortcut);
	}

	/**
	 * Always 0; getSortOrder likewise always returns ascending.
	 */
	public int getSortType() {
		int sortType = 0;
		return sortType;
	}

	public String getSortOrder() {
		return "ASC";
	}

	public void syncShortcut(int container, long id, ShortcutInfo si) {
		// Stamps the current time and passes -1 as position for every container, unlike
		// addShortcuts.
		si.sortTime = System.currentTimeMillis();
		switch (container) {
			case 0:
				dbManager.moveItemToScreen(si, id, -1);
				break;
			case 1:
				folderManager.moveShortcut(si, id, -1);
				break;
			case 2:
				dockManager.moveItemToDock(si, id, -1);
				break;
			default:
				break;
		}
	}

	public void removeFromFolder(long id, ShortcutInfo si) {
		folderStore.removeItem(id, si);
	}

	public void removeFolder(long id, boolean inDock) {
		folderStore.setFolderOpen(id, inDock);
	}
}
