/*
 * Edits dock slots by changing the caller's list of DockItemInfo and writing each change to the
 * DockStore, so the list and the store match. Creating a folder replaces a shortcut slot with a
 * new type-2 item whose children are the shortcuts. Moves, inserts and removals renumber the other
 * slots on the same line and save each renumbered item with addDockItem. Every slot lookup goes
 * through findItem, a linear scan that returns the first match.
 */
package com.elrilia.nextlauncher.dock;

import android.content.ComponentName;
import android.content.Intent;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.SystemShortcut;
import com.elrilia.framework.DockStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes the in-memory item list and the dock store together. A slot is identified by its dock
 * line (screenId) plus index. Every method does nothing when the store is missing.
 */
public class DefaultDockItemEditor implements DockItemEditor {
	private DockStore dbHelper = null;

	public DefaultDockItemEditor() {
		// The store is fetched once here. A store the data manager returns later is not seen by
		// this editor.
		dbHelper = LauncherApplication.getDataManager().getDockStore();
	}

	@Override
	public DockItemInfo createFolder(ArrayList dockItemInfos,
			int dragItemIndex, int containerIndex, ShortcutInfo sourceItemInfo,
			boolean deleteSourceIfExist, long folderContainerId) {
		DockItemInfo resultItemInfo = null;

		// containerIndex is the slot that was dropped onto. The shortcut already there becomes the
		// first child of the folder, and a new ShortcutInfo built from sourceItemInfo becomes the
		// second.
		if (dockItemInfos != null && containerIndex >= 0 && sourceItemInfo != null && dbHelper != null) {
			
			DockItemInfo realTargetItem = findItem(dockItemInfos, containerIndex, folderContainerId);
			if (realTargetItem == null) {
				return null;
			}
			
			// Only a slot whose converted item is a ShortcutInfo can turn into a folder. Any other
			// type returns null before the list or store is touched.
			ItemInfo realTargetItemInfo = realTargetItem.changeToItemInfo();
			ShortcutInfo shortcutInfo = null;
			if (realTargetItemInfo instanceof ShortcutInfo) {
				shortcutInfo = (ShortcutInfo) realTargetItemInfo;
			}

			if (shortcutInfo == null) {
				return null;
			}

			resultItemInfo = new DockItemInfo();
			// Type 2 is the value that removeItem checks before calling removeDockItem, and the
			// type moveShortcutIntoFolder requires of its drop target.
			resultItemInfo.itemType = 2;
			resultItemInfo.index = containerIndex;
			resultItemInfo.screenId = folderContainerId;
			
			resultItemInfo.title = (String) LauncherApplication.getInstance().getApplicationContext()
					.getText(R.string.folder_name);

			// The old slot is removed from the store and the list before the folder takes its
			// index. After that, findItem at containerIndex finds the folder and not the replaced
			// shortcut.
			dbHelper.deleteDockItem(realTargetItem);
			dockItemInfos.remove(realTargetItem);
			
			ShortcutInfo newShortcutInfo = new ShortcutInfo(sourceItemInfo);
			
			resultItemInfo.children.add(shortcutInfo);
			resultItemInfo.children.add(newShortcutInfo);
			
			dbHelper.moveDockItem(resultItemInfo, realTargetItem.index);
			dockItemInfos.add(resultItemInfo);

			// When the source leaves its own slot, each later slot on the line moves down one. For
			// example, dragging from 1 onto 3 among slots 0..4 turns the folder at 3 into 2 and
			// the item at 4 into 3.
			if (deleteSourceIfExist) {
				for (DockItemInfo itemInfo : (ArrayList<DockItemInfo>) dockItemInfos) {
					if (itemInfo != null && itemInfo.screenId == folderContainerId) {
						if (itemInfo.index > dragItemIndex) {
							itemInfo.index--;
							dbHelper.addDockItem(itemInfo);
						}
					}
				}
			}
		}
		return resultItemInfo;
	}
	
	@Override
	public DockItemInfo findItem(ArrayList dockItemInfos, int index,
			long folderContainerId) {
		// Null entries and items on other lines are skipped. The first item whose index matches is
		// returned, or null if none does.
		if (dockItemInfos != null) {
			for (DockItemInfo item : (ArrayList<DockItemInfo>) dockItemInfos) {
				if (item == null) {
					continue;
				}
				
				if (item.screenId == folderContainerId) {
					if (item.index == index) {
						return item;
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public DockItemInfo createFolderFromPair(ArrayList dockItemInfos, ShortcutInfo sourceItemInfo,
			int dragItemIndex, int ontoItemIndex, boolean deleteSourceOnSucceeded, long folderContainerId) {
		if (dockItemInfos == null || sourceItemInfo == null || ontoItemIndex < 0 || dbHelper == null) {
			return null;
		}
		
		// Unlike createFolder, both the onto slot and the drag slot must already exist on this
		// line. Both are removed from the list and the store, and the folder takes the onto index.
		DockItemInfo ontoItem = findItem(dockItemInfos, ontoItemIndex, folderContainerId);
		DockItemInfo dragItem = findItem(dockItemInfos, dragItemIndex, folderContainerId);
		if (ontoItem == null || dragItem == null) {
			return null;
		}
		
		ItemInfo ontoItemInfo = ontoItem.changeToItemInfo();
		ShortcutInfo shortcutInfo = null;
		if (ontoItemInfo instanceof ShortcutInfo) {
			shortcutInfo = (ShortcutInfo) ontoItemInfo;
		}

		if (shortcutInfo == null) {
			return null;
		}
		
		DockItemInfo resultItemInfo = new DockItemInfo();
		resultItemInfo.itemType = 2;
		resultItemInfo.index = ontoItemIndex;
		resultItemInfo.screenId = folderContainerId;
		
		resultItemInfo.title = (String) LauncherApplication.getInstance().getApplicationContext()
				.getText(R.string.folder_name);

		dbHelper.deleteDockItem(ontoItem);
		dockItemInfos.remove(ontoItem);
		
		dbHelper.deleteDockItem(dragItem);
		dockItemInfos.remove(dragItem);
		
		resultItemInfo.children.add(shortcutInfo);
		// sourceItemInfo itself is added as a child, not a new object built from it.
		resultItemInfo.children.add(sourceItemInfo);
		
		dbHelper.moveDockItem(resultItemInfo, ontoItemIndex);
		dockItemInfos.add(resultItemInfo);

		// This uses the same renumbering as createFolder. For example, slots 0..3 with 0 dragged
		// onto 2 give a folder at 1 and move the item at 3 to 2.
		if (deleteSourceOnSucceeded) {
			for (DockItemInfo itemInfo : (ArrayList<DockItemInfo>) dockItemInfos) {
				if (itemInfo != null && itemInfo.screenId == folderContainerId) {
					if (itemInfo.index > dragItemIndex) {
						itemInfo.index--;
						dbHelper.addDockItem(itemInfo);
					}
				}
			}
		}
		
		return resultItemInfo;
	}

	@Override
	public void buildCreateShortcut(SystemShortcut shortItemInfo,
			LauncherScreen workspace, int auxiliaryRequestCode) {
		if (shortItemInfo == null || workspace == null) {
			return;
		}

		// The intent is built but not started
		new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName(
				shortItemInfo.resolveInfo.activityInfo.packageName,
				shortItemInfo.resolveInfo.activityInfo.name));
	}

	@Override
	public void moveItem(ArrayList dockItemInfos, int dragItemIndex,
			int containerIndex, long folderContainerId) {
		if (dockItemInfos == null || dragItemIndex < 0 || containerIndex < 0
				|| dragItemIndex == containerIndex || dbHelper == null) {
			return;
		}
		
		// The item at dragItemIndex goes to containerIndex, and the slots between them shift one
		// step toward the emptied slot. Moving 1 to 3 turns 2 and 3 into 1 and 2; moving 3 to 1
		// turns 1 and 2 into 2 and 3. Each changed item is saved.
		if (containerIndex > dragItemIndex) {
			for (DockItemInfo item : (ArrayList<DockItemInfo>) dockItemInfos) {
				if (item == null) {
					continue;
				}
				
				if (item.screenId == folderContainerId) {
					if (item.index > dragItemIndex && item.index <= containerIndex) {
						item.index--;
						dbHelper.addDockItem(item);
					} else if (item.index == dragItemIndex) {
						item.index = containerIndex;
						dbHelper.addDockItem(item);
					}
				}
			}
		} else {
			for (DockItemInfo item : (ArrayList<DockItemInfo>) dockItemInfos) {
				if (item == null) {
					continue;
				}
				
				if (item.screenId == folderContainerId) {
					if (item.index < dragItemIndex && item.index >= containerIndex) {
						item.index++;
						dbHelper.addDockItem(item);
					} else if (item.index == dragItemIndex) {
						item.index = containerIndex;
						dbHelper.addDockItem(item);
					}
				}
			}
		}
	}

	@Override
	public void removeItem(ArrayList dockItemInfos, int itemIndex,
			boolean shiftingFollowing, long folderContainerId) {
		if (dockItemInfos == null || dbHelper == null) {
			return;
		}
		
		DockItemInfo realItem = findItem(dockItemInfos, itemIndex, folderContainerId);
		if (realItem == null) {
			return;
		}
		
		// Renumbering runs while realItem still holds itemIndex. Since its index is not greater
		// than itself, only the slots after it move down.
		if (shiftingFollowing) {
			for (DockItemInfo item : (ArrayList<DockItemInfo>) dockItemInfos) {
				if (item == null) {
					continue;
				}
				
				if (item.screenId == folderContainerId) {
					if (item.index > itemIndex) {
						item.index--;
						dbHelper.addDockItem(item);
					}
				}
			}
		}

		// A folder gets an extra removeDockItem call by id, in addition to the deleteDockItem that
		// every removed item gets.
		if (realItem.itemType == 2) {
			dbHelper.removeDockItem(realItem.id);
		}
		dbHelper.deleteDockItem(realItem);
		dockItemInfos.remove(realItem);
	}

	@Override
	public void updateItems(ArrayList dockItemInfos, long folderContainerId) {
		if (dockItemInfos == null || dbHelper == null) {
			return;
		}
		
		// Writes each item of the given line back to the store as it now stands. Items on other
		// lines are left alone.
		for (DockItemInfo itemInfo : (ArrayList<DockItemInfo>) dockItemInfos) {
			if (itemInfo == null) {
				continue;
			}
			
			if (itemInfo.screenId == folderContainerId) {
				dbHelper.addDockItem(itemInfo);
			}
		}
	}

	@Override
	public void addItem(ArrayList dockItemInfos, DockItemInfo itemInfo, int containerIndex,
			boolean shiftingFollowing, long folderContainerId) {
		
		if (dockItemInfos == null || itemInfo == null || containerIndex < 0 || dbHelper == null) {
			return;
		}
		
		DockItemInfo realItem = findItem(dockItemInfos, containerIndex, folderContainerId);
		if (itemInfo == null) {
			return;
		}
		
		// Slots from containerIndex upward shift right when the slot is taken or the caller asks
		// for it. For example, inserting at 1 among 0..2 moves 1 and 2 to 2 and 3. An empty slot
		// without shiftingFollowing is filled in place.
		if (realItem != null || shiftingFollowing) {
			for (DockItemInfo item : (ArrayList<DockItemInfo>) dockItemInfos) {
				if (item == null) {
					continue;
				}
				
				if (item.screenId == folderContainerId) {
					if (item.index >= containerIndex) {
						item.index++;
						dbHelper.addDockItem(item);
					}
				}
			}
		}
		
		// The new item is given this line before moveDockItem stores it at containerIndex. It is
		// then appended to the end of the list, not inserted by position.
		itemInfo.screenId = folderContainerId;
		dbHelper.moveDockItem(itemInfo, containerIndex);
		dockItemInfos.add(itemInfo);
	}

	@Override
	public void addItemsToFolder(ArrayList dockItemInfos, List items,
			int folderIndex, int dropIndex, boolean shiftingFollowing, long folderContainerId) {
		
		if (dockItemInfos == null || items == null || dropIndex < 0 || dbHelper == null) {
			return;
		}
		
		// The folder is found at dropIndex, while folderIndex only marks where later slots close
		// up. The store is written only for renumbered slots, not for the new children.
		DockItemInfo folder = findItem(dockItemInfos, dropIndex, folderContainerId);
		if (folder != null && folder.children != null) {
			folder.children.addAll(items);
		}

		if (shiftingFollowing) {
			for (DockItemInfo item : (ArrayList<DockItemInfo>) dockItemInfos) {
				if (item == null) {
					continue;
				}
				
				if (item.index > folderIndex && item.screenId == folderContainerId) {
					item.index--;
					dbHelper.addDockItem(item);
				}
			}
		}
	}

	@Override
	public void addShortcutToFolder(ArrayList dockItemInfos,
			ShortcutInfo shortcut, int folderIndex, int dropIndex,
			boolean shiftingFollowing, long folderContainerId) {
		
		if (dockItemInfos == null || shortcut == null || dropIndex < 0 || dbHelper == null) {
			return;
		}
		
		// This works like addItemsToFolder, but for one shortcut, which is added as a new
		// ShortcutInfo built from it.
		DockItemInfo folder = findItem(dockItemInfos, dropIndex, folderContainerId);
		if (folder != null && folder.children != null) {
			ShortcutInfo newShortInfo = new ShortcutInfo(shortcut);
			folder.children.add(newShortInfo);
		}

		if (shiftingFollowing) {
			for (DockItemInfo item : (ArrayList<DockItemInfo>) dockItemInfos) {
				if (item == null) {
					continue;
				}
				
				if (item.index > folderIndex && item.screenId == folderContainerId) {
					item.index--;
					dbHelper.addDockItem(item);
				}
			}
		}
	}

	@Override
	public void moveShortcutIntoFolder(ArrayList dockItemInfos,
			ShortcutInfo dragItemInfo, int dragIndex, int dropIndex,
			boolean shiftingFollowing, long folderContainerId) {
		
		if (dockItemInfos == null || dragItemInfo == null || dropIndex < 0 || dbHelper == null) {
			return;
		}
		
		DockItemInfo folder = findItem(dockItemInfos, dropIndex, folderContainerId);
		// Only a type-2 item at dropIndex that has a children list takes the shortcut. The slot at
		// dragIndex is then deleted from the store and the list. With shiftingFollowing, dragging
		// from 2 into a folder at 0 among slots 0..4 turns 3 and 4 into 2 and 3.
		if (dragItemInfo != null && folder != null) {
			if (folder.itemType == 2) {
				if (folder.children != null) {
					folder.children.add(dragItemInfo);
					
					DockItemInfo dragItem = findItem(dockItemInfos, dragIndex, folderContainerId);
					dbHelper.deleteDockItem(dragItem);
					dockItemInfos.remove(dragItem);

					if (shiftingFollowing) {
						for (DockItemInfo item : (ArrayList<DockItemInfo>) dockItemInfos) {
							if (item == null) {
								continue;
							}
							
							if (item.screenId == folderContainerId && item.index > dragIndex) {
								item.index--;
								dbHelper.addDockItem(item);
							}
						}
					}
				}
			}
		}
	}
	
	
}
