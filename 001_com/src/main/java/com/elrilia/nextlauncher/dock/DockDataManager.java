/*
 * Keeps the dock's rows in the content store in step with the in-memory dockItemInfos list.
 * loadDockItems reads all rows, renumbers positions per screen and may add a menu shortcut, and
 * DockLoadTask stores the result. Writes go through the inherited host, and a type-2 item's
 * children live in the folder table keyed by its id. The ById methods search dockItemInfos, so
 * they need a completed load.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.data.provider.DataUris;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.DataOperator;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.StoreScreenController;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * dock数据管理类
 */
public class DockDataManager extends StoreScreenController implements
		DataOperator {
	

	// dock条目列表
	ArrayList dockItemInfos = null;
	/**
	 * Set by DockLoadTask after a load that was not cancelled; while true, later tasks only
	 * rebind.
	 */
	boolean dockLoaded = false;
	// 加载
	private DockLoadTask loadTask = null;

	public DockDataManager(LauncherDataManager appDataManager) {
		super(appDataManager);
	}

	/**
	 * Gives each row its position within its screen, restarting at 0 when screenId changes, and
	 * writes back rows whose stored index differs. Example: screen 0 rows stored as 0, 2, 5 become
	 * 0, 1, 2, and the last two are rewritten. No host or no cursor gives an empty list.
	 */
	public ArrayList loadDockItems() {
		ArrayList list = new ArrayList();
		ArrayList list1 = new ArrayList();
		ArrayList list2 = new ArrayList();
		boolean flag = false;
		int k = 0;
		
		if (host != null) {
			Cursor cursor = host.queryItems(DataUris.DOCK, null, null, null,
					"screenId asc, idx");

			if (cursor != null) {
				long l = -1L;
				if (cursor.moveToFirst()) {
					for (int i = 0; ; i++) {
						DockItemInfo end = new DockItemInfo();
						
						// 读取对象
						end.readObject(cursor, "dock");
						if (l != end.screenId) {
							l = end.screenId;
							i = 0;
						}
						if (i != end.index) {
							end.index = i;
							// 位置需要修正的条目
							list1.add(end);
						}
						// 增加 列表
						list.add(end);
						
						
						// Only screen 0 is searched: flag notes a menu item, and k keeps the
						// position of the last function-menu item, 0 if there is none.
						if (l == 0L) {
							Intent intent = end.intent2;
							if (intent != null) {
								if ("com.evrotia.intent.action.SHOW_MENU"
										.equals(intent.getAction())) {
									flag |= true;
								} else if ("com.evrotia.intent.action.SHOW_FUNCMENU"
										.equals(intent.getAction()))
									k = i;
							}
						}
						if (!cursor.moveToNext())
							break;
					}
				}
				cursor.close();
			}
		}
		
		
		removeDeletedItems(list1, list2);
		// Runs once per needCheckDockMenu request and only when screen 0 has no menu; an empty
		// load also reaches here, which adds the menu to an empty dock.
		if (LauncherApplication.needCheckDockMenu && !flag) {
			insertMenuItem(k, list);
			LauncherApplication.needCheckDockMenu = false;
		}
		return list;
	}

	/**
	 * If the function menu sits at 4, it moves to 3 and the row at list position 3 becomes the
	 * menu at 4, keeping its id. Otherwise a list of exactly five has its last row turned into the
	 * menu, and any other size gets a new menu row appended, e.g. three items give index 3.
	 */
	private void insertMenuItem(int i, ArrayList arraylist) {
		if(i == 4){
			DockItemInfo info = (DockItemInfo)arraylist.get(i);
			info.index = i-1;
			updateDockItem(info);
			DockItemInfo end = (DockItemInfo)arraylist.get(i-1);
			// A reused folder row loses its children first, or they would stay in the folder table
			// under the reused id.
			deleteFolderContents(end);
			long l = end.id;
			ShortcutInfo appinfo = LauncherApplication.getDefaultShortcutSource().findShortcut("com.evrotia.intent.action.SHOW_MENU");
			end.initDataByItemInfo(appinfo);
			end.index = i;
			end.id = l;
			end.screenId = 0;
			updateDockItem(end);
		}else{
			int j = arraylist.size();
			if (j == 5){
				DockItemInfo info = (DockItemInfo)arraylist.get(j-1);
				deleteFolderContents(info);
				long l = info.id;
				ShortcutInfo appinfo = LauncherApplication.getDefaultShortcutSource().findShortcut("com.evrotia.intent.action.SHOW_MENU");
				info.initDataByItemInfo(appinfo);
				info.id = l;
				info.screenId = 0;
				updateDockItem(info);
			}else{
				ShortcutInfo appinfo = LauncherApplication.getDefaultShortcutSource().findShortcut("com.evrotia.intent.action.SHOW_MENU");
				DockItemInfo dockinfo = new DockItemInfo();
				dockinfo.initDataByItemInfo(appinfo);
				dockinfo.index = j;
				dockinfo.screenId = 0;
				addDockItem(dockinfo, j);
				arraylist.add(dockinfo);
				
			}
		}
		
	}

	/**
	 * Deletes folder-table rows keyed by the item's id; returns false for items that are not type
	 * 2 or when there is no host.
	 */
	private boolean deleteFolderContents(DockItemInfo paramInfo) {
		boolean flag = true;
		if ((paramInfo.itemType == 2) && (this.host != null)) {
			String arrayOfString[] = { String.valueOf(paramInfo.id) };
			this.host.deleteRecordsWhere(DataUris.folderUri(false), "folderId=?",
					arrayOfString);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Returns false for a null item, no host or a negative position. Otherwise the item gets a new
	 * id and row, and a type-2 item's children are copied into the folder table under that new id.
	 * The default gesture is applied before these checks.
	 */
	@Override
	public boolean addDockItem(DockItemInfo paramInfo, int paramInt) {
		boolean flag = false;
		ensurePreviewIntent(paramInfo);
		if ((paramInfo != null) && (this.host != null) && (paramInt >= 0)) {
			paramInfo.index = paramInt;
			paramInfo.id = paramInfo.generateNewId();
			ContentValues contentvalues = new ContentValues();
			paramInfo.writeObject(contentvalues, "dock");
			this.host.insertRecord(DataUris.DOCK, contentvalues);
			if (paramInfo.itemType == 2) {
				ArrayList localArrayList = paramInfo.children;
				if (localArrayList != null) {
					ArrayList localArrayList2 = new ArrayList();
					Iterator localIterator = localArrayList.iterator();
					while (localIterator.hasNext()) {
						ShortcutInfo localInfo2 = (ShortcutInfo) localIterator
								.next();
						ShortcutInfo localInfo3 = new ShortcutInfo(localInfo2);
						addToFolder(localInfo3, paramInfo,
								localInfo2.index);
						localArrayList2.add(localInfo3);
					}
					paramInfo.children = localArrayList2;
				}
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Default for items with no gesture intent: action -1 and a SHOW_PREVIEW intent.
	 */
	private void ensurePreviewIntent(DockItemInfo paramInfo) {
		if ((paramInfo != null) && (paramInfo.gestureIntent == null)) {
			paramInfo.gestureAction = -1;
			paramInfo.gestureIntent = new Intent(
					"com.evrotia.intent.action.SHOW_PREVIEW");
		}
	}

	/**
	 * Does not remove the row: it sets hasTitle to true and rewrites the row.
	 */
	@Override
	// dock条目标识删除
	public boolean markItemDeleted(DockItemInfo paramInfo) {
		boolean flag = false;
		if (paramInfo != null) {
			paramInfo.hasTitle = true;
			flag = this.updateDockItem(paramInfo);
		}
		
		return flag;
	}

	/**
	 * Matches by id and returns true whenever item and host exist, even if no row matched.
	 */
	@Override
	// dock条目 更新
	public boolean updateDockItem(DockItemInfo paramInfo) {
		boolean flag = false;
		if ((paramInfo != null) && (this.host != null)) {
			ContentValues localContentValues = new ContentValues();
			paramInfo.writeObject(localContentValues, "dock");
			long l = paramInfo.id;
			this.host.updateRecords(DataUris.DOCK, localContentValues, "id="
					+ l, null);
			flag = true;
		}
		return flag;
	}

	@Override
	// dock条目删除
	public boolean removeDockItem(DockItemInfo paramInfo) {
		boolean flag = false;
		if ((paramInfo != null) && (this.host != null)) {
			long l = paramInfo.id;
			this.host.deleteRecordsWhere(DataUris.DOCK, "id=" + l, null);
			deleteFolderContents(paramInfo);
			flag = true;
		}
		return flag;
	}

	/**
	 * Folder children of the deleted rows stay in the folder table.
	 */
	@Override
	// 删除指定屏幕的dock条目
	public boolean removeScreenItems(long l) {
		boolean flag = false;
		if (this.host != null) {
			this.host.deleteRecordsWhere(DataUris.DOCK, "screenId="
					+ l, null);
			flag = true;
		}
		return flag;
	}

	// dock条从文件夹里 删除条目
	public boolean removeFromFolder(ItemInfo itemInfo,
			DockItemInfo dockItemInfo) {
		// Needs a ShortcutInfo and a type-2 dock item; clears refId to -1 and deletes the one
		// folder row matching both the folder id and the shortcut id.
		boolean flag = true;
		if ((itemInfo != null) && (dockItemInfo != null)
				&& (dockItemInfo.itemType == 2) && (this.host != null)
				&& ((itemInfo instanceof ShortcutInfo))) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) itemInfo;
			shortcutInfo.refId = -1;
			String strs[] = new String[2];
			strs[0] = String.valueOf(dockItemInfo.id);
			strs[1] = String.valueOf(shortcutInfo.id);
			this.host.deleteRecordsWhere(DataUris.folderUri(false),
					"folderId=? and id =?",	strs);
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean removeFromFolderById(ItemInfo itemInfo, long l) {
		ArrayList list = dockItemInfos;
		for (DockItemInfo dockItemInfo : (ArrayList<DockItemInfo>) list) {
			if (dockItemInfo.id == l) {
				return removeFromFolder(itemInfo, dockItemInfo);
			}
		}
		return false;
	}

	
	// 从文件的条目中删除列表
	@Override
	public boolean removeItemsFromFolder(ArrayList arraylist, long l) {
		boolean flag = false;
		if (arraylist != null && arraylist.size() != 0) {
			DockItemInfo dockiteminfo = null;
			for (Iterator iterator = dockItemInfos.iterator(); iterator
					.hasNext();) {
				DockItemInfo info = (DockItemInfo) iterator.next();
				if (info.id == l) {
					dockiteminfo = info;
					break;
				}
			}
			if (dockiteminfo == null)
				return flag;

			for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext(); flag = removeFromFolder(
					(ShortcutInfo) iterator1.next(), dockiteminfo))
				;
		}
		return flag;
	}

	/**
	 * A negative position appends, e.g. a folder holding 3 children gets index 3. The shortcut
	 * gets screenId -1 and refId set to the folder id; the folder's in-memory children list is
	 * left unchanged.
	 */
	public boolean addToFolder(ItemInfo iteminfo, DockItemInfo dockiteminfo, int i) {
		if ((iteminfo == null) || (dockiteminfo == null)
				|| (dockiteminfo.itemType != 2) || (host == null)
				|| !(iteminfo instanceof ShortcutInfo))
			return false;
		ShortcutInfo shortcutinfo = (ShortcutInfo) iteminfo;
		if (i < 0)
			i = dockiteminfo.children.size();
		shortcutinfo.index = i;
		shortcutinfo.screenId = -1L;
		shortcutinfo.refId = dockiteminfo.id;
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("folderId",
				Long.valueOf(dockiteminfo.id));
		shortcutinfo.writeObject(contentvalues, "folder");
		host.insertRecord(DataUris.folderUri(false), contentvalues);
		return true;
	}

	// 从指定ID 文件夹添加条目
	@Override
	public boolean addToFolderById(ItemInfo iteminfo, long l, int i) {
		Iterator iterator = dockItemInfos.iterator();
		while (iterator.hasNext()) {
			DockItemInfo dockiteminfo = (DockItemInfo) iterator.next();
			if (dockiteminfo.id == l)
				return addToFolder(iteminfo, dockiteminfo, i);
		}
		return false;
	}

	/**
	 * Positions continue after the existing children, e.g. two added to a folder of 3 get 3 and 4;
	 * only the last insert's result is returned.
	 */
	@Override
	public boolean addItemsToFolder(ArrayList arraylist, long l) {
		if (arraylist == null || arraylist.size() == 0)
			return false;
		DockItemInfo dockiteminfo = null;
		for (Iterator iterator = dockItemInfos.iterator(); iterator
				.hasNext();) {
			DockItemInfo info = (DockItemInfo) iterator.next();
			if (info.id == l) {
				dockiteminfo = info;
				break;
			}
		}
		if (dockiteminfo == null)
			return false;

		int i = dockiteminfo.children.size();
		boolean flag = false;
		ShortcutInfo appinfo;
		for (Iterator iterator1 = arraylist.iterator(); iterator1.hasNext(); i++) {
			appinfo = (ShortcutInfo) iterator1.next();
			flag = addToFolder(appinfo, dockiteminfo, i);
		}

		return flag;
	}

	// 清除 条目
	private void removeDeletedItems(ArrayList dockList, ArrayList itemInfos) {
		// Rows in the first list are rewritten, ids in the second are deleted, and both lists end
		// empty.
		if (dockList != null) {
			DockItemInfo item;
			for (Iterator iterator = dockList.iterator(); iterator.hasNext(); updateDockItem(item))
				item = (DockItemInfo) iterator.next();

			dockList.clear();
		}

		if (itemInfos != null) {
			for (Iterator iterator = itemInfos.iterator(); iterator.hasNext();) {
				long itemId = ((Long) iterator.next()).longValue();
				if (host != null) {
					host.deleteRecordsWhere(DataUris.DOCK,
							(new StringBuilder()).append("id=").append(itemId)
									.toString(), null);
				}
			}

			itemInfos.clear();
		}
	}

	// 取消旧的加载任务并重新加载
	@Override
	public void onPause() {
		// Calls run() directly, so this blocks the calling thread until loading finishes and any
		// bind task is posted; the previous task is cancelled first.
		if (loadTask != null)
			loadTask.cancel();
		loadTask = new DockLoadTask(this);
		loadTask.run();
	}

	@Override
	// 取消加载任务
	public void onResume() {
		// Only marks the current task stopped; the next onPause replaces it.
		if (loadTask != null)
			loadTask.cancel();
	}

	/**
	 * Returns the live list, null before the first load.
	 */
	@Override
	public ArrayList getDockItems() {
		return this.dockItemInfos;
	}

	/**
	 * Uses host without a null check, so host must be set before this is called.
	 */
	@Override
	public void deleteFolderChildrenById(long l) {
		host.deleteRecordsWhere(DataUris.folderUri(false),
				"folderId=" + l, null);
	}
}
