/*
 * Declares the dock's editing operations. Each takes the raw list to change as its first argument
 * and folderContainerId as its last, except buildCreateShortcut, which works on a SystemShortcut
 * and a LauncherScreen with a request code. The two folder-making methods return a DockItemInfo;
 * all the others return nothing.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.SystemShortcut;
import com.elrilia.nextlauncher.LauncherScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the dock's items and folders, in memory and in the dock store. Indexes are positions on
 * the dock line (the folder container id) that holds the item.
 */
public interface DockItemEditor {
	DockItemInfo createFolder(ArrayList dockItemInfos, int dragItemIndex, int containerIndex, ShortcutInfo sourceItemInfo, boolean deleteSourceIfExist, long folderContainerId);

	DockItemInfo findItem(ArrayList dockItemInfos, int index, long folderContainerId);

	DockItemInfo createFolderFromPair(ArrayList dockItemInfos, ShortcutInfo sourceItemInfo, int dragItemIndex, int ontoItemIndex, boolean deleteSourceOnSucceeded, long folderContainerId);

	void buildCreateShortcut(SystemShortcut shortItemInfo, LauncherScreen workspace, int auxiliaryRequestCode);

	void moveItem(ArrayList dockItemInfos, int dragItemIndex, int containerIndex, long folderContainerId);

	void removeItem(ArrayList dockItemInfos, int itemIndex, boolean shiftingFollowing, long folderContainerId);

	void updateItems(ArrayList dockItemInfos, long folderContainerId);

	void addItem(ArrayList dockItemInfos, DockItemInfo itemInfo, int containerIndex, boolean shiftingFollowing, long folderContainerId);

	/**
	 * The items to add come as any List, while the dock list is always an ArrayList.
	 */
	void addItemsToFolder(ArrayList dockItemInfos, List items, int folderIndex, int dropIndex, boolean shiftingFollowing, long folderContainerId);

	void addShortcutToFolder(ArrayList dockItemInfos, ShortcutInfo shortcut, int folderIndex, int dropIndex, boolean shiftingFollowing, long folderContainerId);

	void moveShortcutIntoFolder(ArrayList dockItemInfos, ShortcutInfo dragItemInfo, int dragIndex, int dropIndex, boolean shiftingFollowing, long folderContainerId);
}
