/*
 * Keeps the dock's items in mDockItemInfos and writes edits to the dock and folder tables through
 * the data manager's content resolver. Most methods write only the database and leave the list to
 * the caller. The exceptions are removeDockItem, deleteDockItem and deletePage, which also drop
 * items from the list, and addItemToDock and removeItemsFromDock, which also change a folder's
 * children. A folder's children are folder-table rows whose folderId is the folder item's id and
 * whose idx is their place.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.CacheBase;
import com.elrilia.framework.DataChangeListener;
import com.elrilia.framework.DockStore;
import com.elrilia.framework.LauncherDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The dock's items in memory and in the dock table; folder contents are rows of the folder table
 * keyed by the folder item's id. DockLoader loads the items and binds them to the callbacks.
 */
public class DockDataModel extends CacheBase implements DockStore {
	/**
	 * A raw list of DockItemInfo; getDockItems hands out this list itself, so callers' changes
	 * show here.
	 */
	ArrayList mDockItemInfos = new ArrayList();
	boolean mDockLoaded;
	/**
	 * Held weakly so the model does not keep the callbacks alive; a cleared reference makes
	 * tryGetCallbacks return null.
	 */
	WeakReference mCallbackRef;
	private DockLoader loadTask;

	/** The data manager the loaded items are prepared and bound through. */
	LauncherDataManager mOperator;

	public DockDataModel(LauncherDataManager dataManager) {
		super(dataManager);
		mOperator = dataManager;
	}

	public void setCallbacks(WeakReference callbackRef) {
		mCallbackRef = callbackRef;
	}

	public void startLoader() {
		// Any earlier loader is stopped before the new one replaces it, so only one is referenced
		// here.
		if (loadTask != null) {
			loadTask.stop();
		}
		loadTask = new DockLoader(this);
		loadTask.run();
	}

	/**
	 * The callbacks a load was started for, if they are still the current ones.
	 */
	DataChangeListener tryGetCallbacks(DataChangeListener oldCallbacks) {
		if (mCallbackRef == null) {
			return null;
		}
		DataChangeListener callbacks = (DataChangeListener) mCallbackRef.get();
		// Compares identity. A load started for callbacks A gets null once setCallbacks has
		// installed B, so its results are not bound to B.
		return callbacks == oldCallbacks ? callbacks : null;
	}

	private ContentResolver resolver() {
		return dataManager.getContentResolver();
	}

	/**
	 * The dock rows in line and slot order.
	 */
	ArrayList loadDockItemInfos() {
		ArrayList list = new ArrayList();
		// Ordered by screenId, then idx. A null cursor gives an empty list, and the cursor is
		// closed even when reading a row throws.
		Cursor cursor = resolver().query(DataUris.DOCK, null, null, null, "screenId asc, idx");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					DockItemInfo info = new DockItemInfo();
					info.readObject(cursor, "dock");
					list.add(info);
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	public void updateItem(DockItemInfo item) {
		ContentValues values = new ContentValues();
		item.writeObject(values, "dock");
		resolver().update(DataUris.DOCK, values, "id=?", new String[] { String.valueOf(item.id) });
	}

	public void deleteItem(DockItemInfo item) {
		resolver().delete(DataUris.DOCK, "id=?", new String[] { String.valueOf(item.id) });
		// For an itemType of 2, the folder-table rows keyed by this id are deleted as well.
		if (item.itemType == 2) {
			resolver().delete(DataUris.folderUri(false), "folderId=?",
					new String[] { String.valueOf(item.id) });
		}
	}

	/**
	 * Removes a whole dock line with its items.
	 */
	public void deletePage(long pageId) {
		// Walking backwards keeps the indexes still to be checked valid while items are removed.
		for (int i = mDockItemInfos.size() - 1; i >= 0; i--) {
			if (((DockItemInfo) mDockItemInfos.get(i)).screenId == pageId) {
				mDockItemInfos.remove(i);
			}
		}
		resolver().delete(DataUris.DOCK, "screenId=?", new String[] { String.valueOf(pageId) });
	}

	/**
	 * Removes the contents of the dock folder with that id.
	 */
	public void deleteFolder(long folderId) {
		resolver().delete(DataUris.folderUri(false), "folderId=?", new String[] { String.valueOf(folderId) });
	}

	private DockItemInfo findItem(long itemId) {
		for (Object o : mDockItemInfos) {
			DockItemInfo item = (DockItemInfo) o;
			if (item.id == itemId) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean hasDockItem(long itemId) {
		return findItem(itemId) != null;
	}

	@Override
	public ArrayList getDockItems() {
		return mDockItemInfos;
	}

	@Override
	public boolean isDockItemPresent(DockItemInfo item) {
		return mDockItemInfos.contains(item);
	}

	/**
	 * Stores a new item at pos: it gets a fresh id and its row, and a folder's children their
	 * folder rows. The caller puts the item into its list.
	 */
	@Override
	public boolean moveDockItem(DockItemInfo item, int pos) {
		// The id changes before the insert, so a failed insert still leaves the item with its new
		// id and index.
		item.index = pos;
		item.id = item.generateNewId();
		ContentValues values = new ContentValues();
		item.writeObject(values, "dock");
		if (resolver().insert(DataUris.DOCK, values) == null) {
			return false;
		}
		if (item.itemType == 2) {
			for (int i = 0; i < item.children.size(); i++) {
				ShortcutInfo child = item.children.get(i);
				child.screenId = -1L;
				child.refId = item.id;
				// Children that already have an id keep it and their index field, yet their row is
				// written with idx i, their place in the list.
				if (child.id == -1L) {
					child.index = i;
					child.id = child.generateNewId();
				}
				insertFolderRow(child, item.id, i);
			}
		}
		return true;
	}

	/**
	 * Puts the item into the dock folder with that id, as its last child.
	 */
	@Override
	public boolean addItemToDock(ItemInfo item, long id) {
		DockItemInfo folder = findItem(id);
		// The index is the child count before adding. With no such folder in memory the row is
		// still written, at idx 0. An item that is not a ShortcutInfo gets its row but no place in
		// children.
		int index = folder != null ? folder.children.size() : 0;
		if (folder != null && item instanceof ShortcutInfo) {
			folder.children.add((ShortcutInfo) item);
		}
		return insertFolderRow(item, id, index);
	}

	private boolean insertFolderRow(ItemInfo item, long folderId, int index) {
		ContentValues values = new ContentValues();
		item.writeObject(values, "folder");
		values.put("folderId", folderId);
		values.put("idx", index);
		return resolver().insert(DataUris.folderUri(false), values) != null;
	}

	/**
	 * Moves a child of a dock folder to pos; a negative pos keeps its place in the list. A shortcut
	 * the folder holds no row of yet is written into it, a negative pos putting it last.
	 */
	@Override
	public boolean moveItemToDock(ItemInfo item, long id, int pos) {
		ContentValues values = new ContentValues();
		item.writeObject(values, "folder");
		values.put("folderId", id);
		// With a negative pos the update leaves idx unchanged.
		if (pos >= 0) {
			values.put("idx", pos);
		}
		// Updates an existing row first and inserts only when none matched. A shortcut with id -1
		// matches no row, so it gets a fresh id and is written at pos, or after the folder's
		// children when pos is negative.
		if (resolver().update(DataUris.folderUri(false), values, "folderId=? and id=?",
				new String[] { String.valueOf(id), String.valueOf(item.id) }) > 0) {
			return true;
		}
		DockItemInfo folder = findItem(id);
		int index = pos >= 0 ? pos : (folder != null ? folder.children.size() : 0);
		if (item.id == -1L) {
			item.id = item.generateNewId();
		}
		return insertFolderRow(item, id, index);
	}

	@Override
	public boolean addItemsToDock(ArrayList items, long id) {
		boolean added = true;
		for (Object item : items) {
			// &= keeps adding after a failure; the result is false if any insert failed, and true
			// for an empty list.
			added &= addItemToDock((ItemInfo) item, id);
		}
		return added;
	}

	@Override
	public void removeDockItem(long id) {
		DockItemInfo item = findItem(id);
		// Only an item found in the list is deleted from the table.
		if (item != null) {
			mDockItemInfos.remove(item);
			deleteItem(item);
		}
	}

	/**
	 * Saves the item's row, writing it anew when the dock holds no row of that id. The caller
	 * keeps its list.
	 */
	@Override
	public boolean addDockItem(DockItemInfo item) {
		ContentValues values = new ContentValues();
		item.writeObject(values, "dock");
		// Updates the row with the item's id and inserts only when none matched; the list is not
		// touched.
		if (resolver().update(DataUris.DOCK, values, "id=?", new String[] { String.valueOf(item.id) }) > 0) {
			return true;
		}
		return resolver().insert(DataUris.DOCK, values) != null;
	}

	@Override
	public boolean deleteDockItem(DockItemInfo item) {
		// Unlike removeDockItem, this deletes the rows even when the item is not in the list.
		mDockItemInfos.remove(item);
		deleteItem(item);
		return true;
	}

	/**
	 * Takes the items out of the dock folder with that id.
	 */
	@Override
	public boolean removeItemsFromDock(ArrayList items, long id) {
		DockItemInfo folder = findItem(id);
		for (Object o : items) {
			ItemInfo item = (ItemInfo) o;
			// Rows are deleted even when the folder is not in memory, and the method returns true
			// whatever the deletes did.
			if (folder != null) {
				folder.children.remove(item);
			}
			resolver().delete(DataUris.folderUri(false), "folderId=? and id=?",
					new String[] { String.valueOf(id), String.valueOf(item.id) });
		}
		return true;
	}
}
