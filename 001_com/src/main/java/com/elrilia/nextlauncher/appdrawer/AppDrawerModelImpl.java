/*
 * Keeps the app drawer's top-level items (shortcuts and folders) in memory and writes their
 * changes to the appdrawer and folder tables as raw SQL. Mutating methods only queue statements on
 * a per-thread list. A batch opened by deleteScreen runs the queue in one execSql call at
 * loadScreen, and clearScreen closes the batch and drops the queue, so callers wrap changes as
 * deleteScreen, queue, loadScreen, clearScreen in a try/finally. reset rebuilds the in-memory list
 * by matching stored rows against the shortcut list, recording which apps are present, missing or
 * hidden. load follows reset by posting a callback to the listener.
 */
package com.elrilia.nextlauncher.appdrawer;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.data.provider.DataUris;
import com.elrilia.util.IntentUtil;
import com.elrilia.util.TitleFormatter;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.CacheBase;
import com.elrilia.framework.ItemStore;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.DataChangeListener;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.checkpiracy.LicenseChecker;
import com.elrilia.nextlauncher.folder.FolderDataManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppDrawerModelImpl extends CacheBase implements ItemStore {

	/**
	 * Top-level drawer entries in display order, holding ShortcutInfo and UserFolderInfo objects;
	 * most methods that change it lock on the list itself.
	 */
	private List mItems = new LinkedList();

	/**
	 * Per-thread List of SQL strings waiting for loadScreen; each thread queues and flushes only
	 * its own statements, while the batch id below is shared by all threads.
	 */
	private ThreadLocal mPendingOps = new ThreadLocal();

	/**
	 * Id of the open batch, or -1 when none is open; set by the first deleteScreen and put back to
	 * -1 once clearScreen brings the open count to zero.
	 */
	private int mTransactionId = -1;

	/**
	 * Number of deleteScreen calls for the open batch that have not yet reached clearScreen.
	 */
	private int mOpenCount = 0;

	public AppDrawerModelImpl(LauncherDataManager operator) {
		super(operator);
		AppDrawerLog.logDebug(getClass(), "AppDrawerModelImpl", "new(operator)");
	}

	private int readInt(Cursor c, String name) {
		return c.getInt(c.getColumnIndex(name));
	}

	/**
	 * Removes and returns the first shortcut whose intent is filterEquals to the given one (same
	 * action, data, type, package, component and categories; extras ignored), or null. reset
	 * relies on the removal to consume each app once, so a second stored row for the same intent
	 * cannot match it again.
	 */
	private ShortcutInfo removeMatchingShortcut(List shortcutInfos, Intent intent) {
		int count = shortcutInfos.size();
		for (int i = 0; i < count; i++) {
			ShortcutInfo shortcutInfo = (ShortcutInfo) shortcutInfos.get(i);
			if (shortcutInfo.intent.filterEquals(intent)) {
				shortcutInfos.remove(i);
				return shortcutInfo;
			}
		}
		return null;
	}

	/**
	 * Builds an insert from one pass over valueSet, so column names and values stay in the same
	 * order. Strings and Intents are single-quoted with embedded quotes doubled, and other values,
	 * null included, are written in their toString form, so null becomes SQL NULL. Example:
	 * title=it's and idx=3 give insert into appdrawer (title,idx) values ('it''s',3), with column
	 * order following valueSet. With no values there is no comma to trim, and deleteCharAt(-1)
	 * throws.
	 */
	private String buildInsertSql(ContentValues values, String tbName) {
		StringBuilder sql = new StringBuilder();
		sql.append("insert into " + tbName + " ");
		StringBuilder colum = new StringBuilder();
		StringBuilder value = new StringBuilder();
		colum.append("(");
		value.append("values (");
		Set<Map.Entry<String, Object>> enSet = values.valueSet();
		String key = null;
		Object valueObj = null;
		for (Map.Entry<String, Object> entry : enSet) {
			valueObj = entry.getValue();
			key = entry.getKey();
			colum.append(key + ",");
			if (valueObj instanceof String) {
				String tempValue = valueObj.toString();
				if (tempValue.contains("'")) {
					tempValue = tempValue.replace("'", "''");
				}
				value.append("'" + tempValue + "'" + ",");
			} else if (valueObj instanceof Intent) {
				value.append("'" + valueObj.toString().replace("'", "''") + "'" + ",");// XXX:Intent
																	// will add
																	// '' to
																	// avoid sql
																	// error
			} else {
				value.append(valueObj + ",");
			}

		}
		colum = colum.deleteCharAt(colum.lastIndexOf(","));
		colum.append(")");
		value = value.deleteCharAt(value.lastIndexOf(","));
		value.append(")");
		sql.append(colum).append(" ").append(value);
		return sql.toString();
	}

	/**
	 * Uses the same quoting rules as buildInsertSql and joins key=value pairs with commas, cutting
	 * the trailing comma before the where clause. Example: isExist=1 with selection id=42 gives
	 * update appdrawer set isExist=1 where id=42. The selection is appended unchanged, so it must
	 * already be valid SQL.
	 */
	private String buildUpdateSql(ContentValues values, String tbName, String selection) {
		StringBuilder sql = new StringBuilder();
		sql.append("update " + tbName + " set ");
		Set<Map.Entry<String, Object>> enSet = values.valueSet();
		Object valueObj = null;
		String key = null;
		for (Map.Entry<String, Object> entry : enSet) {
			valueObj = entry.getValue();
			key = entry.getKey();
			if (valueObj instanceof String) {
				String tempValue = valueObj.toString();
				if (tempValue.contains("'")) {
					tempValue = tempValue.replace("'", "''");
				}
				sql.append(key).append("=").append("'").append(tempValue).append("'").append(",");
			} else if (valueObj instanceof Intent) {
				sql.append(key).append("=").append("'").append(valueObj.toString().replace("'", "''")).append("'").append(",");
			} else {
				sql.append(key).append("=").append(valueObj).append(",");
			}

		}
		sql = sql.delete(sql.lastIndexOf(","), sql.length());
		sql.append(" where ").append(selection);
		return sql.toString();
	}

	/**
	 * Example: tbName folder and selection folderId=7 and id=42 give delete from folder where
	 * folderId=7 and id=42.
	 */
	private String buildDeleteSql(String tbName, String selection) {
		StringBuilder sql = new StringBuilder();
		sql.append("delete from ").append(tbName).append(" where ").append(selection);
		return sql.toString();
	}

	private Long readLong(Cursor c, String name) {
		return c.getLong(c.getColumnIndex(name));
	}

	/**
	 * Sets the flag in memory and queues the matching appdrawer row update; markNotExist below
	 * only queues the row update and leaves any in-memory object alone.
	 */
	private void markExist(ShortcutInfo shortcutInfo) {
		shortcutInfo.isExist = true;
		ContentValues values = new ContentValues();
		values.put("isExist", 1);
		updateItem(values, shortcutInfo.id);
	}

	/**
	 * Queues deletion of the shortcut's row in the folder table. A folderId of -1 means the
	 * shortcut's own folder. When the row removed belongs to its own folder, folderId and id are
	 * reset to -1, so a later insert treats the shortcut as new. Returns false only for a null
	 * shortcut, and then queues nothing.
	 */
	private boolean removeFromFolder(ShortcutInfo shortcutInfo, long folderId) {
		if (shortcutInfo != null) {

			if (folderId == -1) {
				folderId = shortcutInfo.folderId;
			}
			removeItemFromScreen(shortcutInfo.id, folderId);
			if (folderId == shortcutInfo.folderId) {
				shortcutInfo.folderId = -1;
				shortcutInfo.id = -1;
			}
			return true;
		}
		return false;
	}

	private void markNotExist(long id) {
		ContentValues values = new ContentValues();
		values.put("isExist", 0);
		updateItem(values, id);

	}

	/**
	 * Folder-table counterparts of markExist and markNotExist, queued through queueFolderUpdate.
	 */
	private void markFolderExist(ShortcutInfo shortcutInfo) {
		shortcutInfo.isExist = true;
		ContentValues values = new ContentValues();
		values.put("isExist", 1);
		queueFolderUpdate(values, shortcutInfo.id);
	}

	private void markFolderNotExist(long id) {
		ContentValues values = new ContentValues();
		values.put("isExist", 0);
		queueFolderUpdate(values, id);
	}

	/**
	 * Queues an appdrawer insert for the shortcut at end position mItems.size(), as a top-level
	 * entry with folderId -1, but does not add it to mItems. containsItem relies on the folderId
	 * reset done here.
	 */
	private void queueInsert(ShortcutInfo shortcutInfo) {
		ContentValues cv = new ContentValues();
		shortcutInfo.folderId = -1;
		shortcutInfo.index = mItems.size();
		shortcutInfo.writeObject(cv, "appdrawer");
		getPendingOps().add(buildInsertSql(cv, "appdrawer"));
	}

	private void clearPending() {
		getPendingOps().clear();
	}

	/**
	 * Counts appdrawer rows with count(*), returning 0 when the query yields no cursor or no row.
	 * Statements still queued but not yet run are not counted.
	 */
	private int countItems() {
		Cursor cursor = null;
		int count = 0;
		String[] projection = { "count(*) cnt" };
		cursor = dataManager.queryItems(DataUris.APPDRAWER, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				count = readInt(cursor, "cnt");
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * Creates this thread's list on first use, and again after clearScreen has set it to null.
	 */
	private List getPendingOps() {
		List ops = (List) mPendingOps.get();
		if (ops == null) {
			ops = new ArrayList();
			mPendingOps.set(ops);
		}
		return ops;
	}

	/**
	 * Looks up the intent by its toUri(0) string, first in the appdrawer table and then in the
	 * folder table, taking the first row found; returns null when neither table has one. Titles
	 * that TitleFormatter flags are rewritten before returning.
	 */
	@Override
	public ShortcutInfo findShortcut(Intent intent) {
		String intentUri = intent.toUri(0);
		ShortcutInfo info = null;
		Cursor appDrawerCursor = dataManager.queryItems(DataUris.APPDRAWER, null,
				"intent=?", new String[] { intentUri }, null);
		try {
			if(appDrawerCursor!=null && appDrawerCursor.moveToNext()){
				info = new ShortcutInfo();
				info.readObject(appDrawerCursor, "appdrawer");
				if (TitleFormatter.needsFormat(info.title)) {
					info.title = TitleFormatter.format(info.title);
				}
				// Returning here still runs the outer finally, which closes the appdrawer cursor;
				// the folder query is skipped.
				return info;
			}
			
			Cursor folderCursor = dataManager.queryItems(DataUris.folderUri(true), null,
					"intent=?", new String[] { intentUri }, null);
			try {
				if(folderCursor!=null && folderCursor.moveToNext()){
					info = new ShortcutInfo();
					info.readObject(folderCursor, "folder");
					if (TitleFormatter.needsFormat(info.title)) {
						info.title = TitleFormatter.format(info.title);
					}
				}
			}finally{
				if(folderCursor!=null){
					folderCursor.close();
				}
			}
			
		} finally {
			if (appDrawerCursor != null) {
				appDrawerCursor.close();
			}

		}
		return info;
	}

	/**
	 * Rebuilds mItems, then posts a task carrying the current listener. The task runs later
	 * through dataManager and binds only if that listener is still the one set on the model.
	 */
	@Override
	public void load() {
		reset();
		if (listenerRef != null) {
			DataChangeListener listener = (DataChangeListener) listenerRef.get();
			if (listener != null) {
				dataManager.postTask(new AppDrawerCallbackTask(this, listener));
			}
		}
	}

	/**
	 * The listener still set on this model, or null when it was replaced or collected since
	 * callback was taken.
	 */
	DataChangeListener getActiveListener(DataChangeListener callback) {
		if (listenerRef == null) {
			return null;
		}
		DataChangeListener listener = (DataChangeListener) listenerRef.get();
		return listener == callback ? listener : null;
	}

	/**
	 * Opens batch id when none is open, discarding anything this thread queued before. A call with
	 * the open id nests by raising mOpenCount. A call with a different id while another batch is
	 * open changes nothing, so its clearScreen is ignored too and its loadScreen executes nothing.
	 */
	@Override
	public synchronized void deleteScreen(int id) {

		if (mTransactionId == -1) {
			mTransactionId = id;

			clearPending();
		}
		if (mTransactionId == id) {
			mOpenCount++;
		}
	}

	/**
	 * Removes the first in-memory entry with this id, then treats the id as a folder id. Only when
	 * no shortcut in dataManager's list still has folderId equal to it does it queue deletion of
	 * the appdrawer row and call FolderDataManager.removeFolder. The mItems removal happens either
	 * way.
	 */
	@Override
	public void deleteItem(long _id) {
		synchronized (mItems) {
			// remove the shortcut from appDrawer
			int countItem = mItems.size();
			for (int i = 0; i < countItem; i++) {
				ItemInfo info = (ItemInfo) mItems.get(i);
				if (info.id == _id) {
					mItems.remove(info);
					break;
				}
			}
			boolean isInFolder = false;
			List<ShortcutInfo> folderList = dataManager.getShortcutList();
			for (ShortcutInfo info : folderList) {
				if (info.folderId == _id) {
					isInFolder = true;
					break;
				}
			}

			if (!isInFolder) {
				String selection = "id=" + _id;
				getPendingOps().add(buildDeleteSql("appdrawer", selection));
				FolderDataManager.getInstance().removeFolder(_id, true);
			}
		}

	}

	/**
	 * Queues deletion of one folder-table row, matched on both folderId (the screenId argument)
	 * and id.
	 */
	@Override
	public void removeItemFromScreen(long id, long screenId) {

		String selection = "folderId=" + screenId + " and " + "id=" + id;
		String sql = buildDeleteSql("folder", selection);
		getPendingOps().add(sql);

	}

	/**
	 * Queues an update of the appdrawer row with this id; like every queuing method here, it
	 * reaches the database only if a batch on this thread gets to loadScreen.
	 */
	@Override
	public void updateItem(ContentValues cv, long _id) {
		String selection = "id=" + _id;
		getPendingOps().add(
				buildUpdateSql(cv, "appdrawer", selection));
	}

	/**
	 * Gives new items a fresh id, stamps folders with the current time before writeObject, and
	 * places the item as a top-level entry (folderId -1). An index of -1 or less appends. An index
	 * at or past the end also appends but keeps the larger value in info.index, so with five items
	 * and index 9 the item lands at position 5 while its row stores idx 9. Inserting in the middle
	 * shifts later entries in memory only; their stored idx values are not rewritten here.
	 */
	@Override
	public void addItemToScreen(ItemInfo info, int index, boolean isNew) {
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		synchronized (mItems) {
			ContentValues cv = new ContentValues();
			if (isNew) {
				info.id = info.generateNewId();
			}
			if (info instanceof UserFolderInfo) {
				long modifyTime = System.currentTimeMillis();
				((UserFolderInfo) info).createDateTime = modifyTime;
			}
			info.folderId = -1;
			int count = mItems.size();
			if (index <= -1) {
				index = count;
			}
			info.index = index;
			info.writeObject(cv, "appdrawer");

			if (info.index >= count) {
				mItems.add(info);
			} else {
				mItems.add(info.index, info);
			}

			getPendingOps().add(
					buildInsertSql(cv, "appdrawer"));
		}

	}

	/**
	 * Puts info itself in place of the in-memory entry with the same id and of the first entry in
	 * dataManager's list with the same component, then queues an appdrawer isExist update from
	 * info.isExist. The component comparison needs both intents to carry a component, or
	 * getComponent().equals throws.
	 */
	@Override
	public void addShortcut(ShortcutInfo info) {
		boolean isExist = info.isExist;
		synchronized (mItems) {
			int itemCount = mItems.size();
			for (int i = 0; i < itemCount; i++) {
				ItemInfo item = (ItemInfo) mItems.get(i);
				if (item.id == info.id) {
					mItems.set(i, info);
					break;
				}
			}
		}
		List<ShortcutInfo> folderList = dataManager.getShortcutList();
		synchronized (folderList) {
			int itemCount = folderList.size();
			for (int i = 0; i < itemCount; i++) {
				ShortcutInfo item = folderList.get(i);
				if (info.intent.getComponent().equals(
						item.intent.getComponent())) {
					folderList.set(i, info);
					break;
				}
			}

		}

		ContentValues values = new ContentValues();
		values.put("isExist", isExist ? 1 : 0);
		updateItem(values, info.id);

	}

	@Override
	public void updateShortcut(ShortcutInfo item, boolean persistent) {
		dataManager.updateShortcut(item, persistent);
	}

	/**
	 * Runs in its own batch 0. The title is written only when it is non-empty and differs from the
	 * default folder_name string, so a folder that still has the default queues no title update.
	 */
	@Override
	public void addFolder(UserFolderInfo info) {

		try {
			deleteScreen(0);

			CharSequence original = LauncherApplication.getContext().getResources()
					.getText(R.string.folder_name);
			if (info.title != null && info.title.toString().length() > 0
					&& !original.equals(info.title)) {
				ContentValues cv = new ContentValues();
				String value = info.title.toString();
				cv.put("title", value);
				updateItem(cv, info.id);
			}
			loadScreen(0);
		} finally {
			clearScreen(0);
		}

	}

	/**
	 * Runs each shortcut through isShortcutInScreen, so each removal gets its own batch and its
	 * own execSql call; screenId is used as the folder id for every one.
	 */
	@Override
	public void addItemsToScreen(ArrayList items, long screenId) {
		for (ShortcutInfo info : (ArrayList<ShortcutInfo>) items) {
			isShortcutInScreen(info, screenId);
		}

	}

	/**
	 * Renumbers idx from 0 in list order and queues one appdrawer update per entry. Only
	 * ShortcutInfo and UserFolderInfo entries take a number; other objects are skipped without
	 * using one. Example: [shortcut A, a String, folder F] gives A idx 0 and F idx 1.
	 */
	@Override
	public void updateShortcuts(List items) {

		int index = 0;
		for (Object object : items) {
			if (object instanceof ShortcutInfo) {
				ShortcutInfo info = (ShortcutInfo) object;
				info.index = index;
				index++;
				ContentValues cv = new ContentValues();
				cv.put("idx", info.index);
				updateItem(cv, info.id);
			} else if (object instanceof UserFolderInfo) {
				UserFolderInfo folderinfo = (UserFolderInfo) object;
				folderinfo.index = index;
				index++;
				ContentValues cv = new ContentValues();
				cv.put("idx", folderinfo.index);
				updateItem(cv, folderinfo.id);
			}

		}
	}

	@Override
	public void updateItems(List items, boolean persistent) {
		dataManager.updateShortcuts(items, persistent);
	}

	/**
	 * Removes the item from the drawer. A shortcut goes through deleteItem. A folder's children
	 * are taken out of the folder table and re-added as top-level items at consecutive positions
	 * from the folder's own index, so a folder at idx 4 with three children yields children at 4,
	 * 5 and 6. Shortcuts in dataManager's list that point at the folder are re-queued at the end,
	 * and then the folder itself is deleted. Other types return false untouched.
	 */
	@Override
	public boolean containsItem(ItemInfo info) {

		if (info instanceof ShortcutInfo) {
			deleteItem(info.id);
			return true;
		} else if (info instanceof UserFolderInfo) {
			int index = info.index;
			ArrayList<ShortcutInfo> children = (((UserFolderInfo) info).contents);
			int count = children.size();
			for (int i = 0; i < count; i++) {
				removeItemFromScreen(
						children.get(i).id,
						children.get(i).folderId);

				// The old folder row is already queued for deletion; addItemToScreen is called
				// with isNew true, so the child gets a fresh id and a new appdrawer row.
				children.get(i).id = -1;
				children.get(i).folderId = (-1);
				children.get(i).index = (index++);
				addItemToScreen(children.get(i),
						children.get(i).index, true);

			}
			List<ShortcutInfo> folderList = dataManager.getShortcutList();

			for (ShortcutInfo shortcut : folderList) {
				if (shortcut.folderId == info.id) {
					removeItemFromScreen(
							shortcut.id,
							shortcut.folderId);
					queueInsert(shortcut);
				}
			}
			// queueInsert set each matched shortcut's folderId to -1, so no list entry points at
			// the folder any more and deleteItem queues the folder's appdrawer row delete.
			deleteItem(info.id);
			return true;
		}
		return false;
	}

	/**
	 * Removes the shortcut's row for folder screenId inside its own batch 0. Returns true whenever
	 * it returns normally, including for a null shortcut, where nothing is queued.
	 */
	@Override
	public boolean isShortcutInScreen(ShortcutInfo shortcutInfo, long screenId) {
		try {
			deleteScreen(0);
			removeFromFolder(shortcutInfo, screenId);
			loadScreen(0);
		} finally {
			clearScreen(0);
		}
		return true;
	}

	/**
	 * Writes the shortcut as a new folder-table row in folderId at position idx, inside its own
	 * batch; the appdrawer row is not touched here. A null shortcut returns false before any batch
	 * opens.
	 */
	@Override
	public boolean moveShortcut(ShortcutInfo appDrawerShortcut, long folderId,
			int idx) {

		if (appDrawerShortcut != null) {
			try {
				deleteScreen(0);
				appDrawerShortcut.index = idx;
				writeFolderEntry(appDrawerShortcut, folderId);
				loadScreen(0);
			} finally {
				clearScreen(0);
			}
			return true;
		}

		return false;
	}

	/**
	 * Adds the folder as a new top-level appdrawer entry, with itemType 2 (the type reset reads as
	 * a folder), and removes each content shortcut from the top level. An idx of -1 appends after
	 * the rows counted in the table, which leaves out rows still queued. An empty title becomes
	 * the default folder_name string. No batch is opened here, so its statements wait for the
	 * caller's loadScreen.
	 */
	@Override
	public boolean moveFolder(UserFolderInfo userFolderInfo, int idx) {
		if (idx == -1) {
			int num = this.countItems();
			userFolderInfo.index = num;
		} else {
			userFolderInfo.index = idx;
		}

		if (userFolderInfo.title == null
				|| userFolderInfo.title.toString().length() <= 0)
			userFolderInfo.title = LauncherApplication.getContext()
					.getString(R.string.folder_name);
		userFolderInfo.itemType = 2;
		this.addItemToScreen(userFolderInfo,
				userFolderInfo.index, true);
		ArrayList<ShortcutInfo> shortcutList = userFolderInfo.contents;
		int count = shortcutList.size();
		for (int i = 0; i < count; i++) {

			// Each child gets the new folder's id and its list position, but no folder-table row
			// is written here.
			ShortcutInfo sinfo = shortcutList.get(i);

			sinfo.folderId = userFolderInfo.id;
			sinfo.index = (i);

			// deleteItem removes the child from mItems; its appdrawer row delete is queued only if
			// no shortcut in dataManager's list has folderId equal to the child's id.
			this.deleteItem(sinfo.id);
		}
		return true;
	}

	/**
	 * Reads the first appdrawer row with itemType 2 and this id, returning null when there is
	 * none.
	 */
	@Override
	public UserFolderInfo getFolder(long id) {

		UserFolderInfo folderInfo = null;

		String selection = "itemType = ? and id = ?";
		String[] selectionArgs = new String[] { String.valueOf(2),
				String.valueOf(id) };

		Cursor c = dataManager.queryItems(DataUris.APPDRAWER, null,
				selection, selectionArgs, "idx ASC");
		try {
			if (c != null && c.moveToFirst()) {
				folderInfo = new UserFolderInfo();
				folderInfo.readObject(c, "appdrawer");
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return folderInfo;
	}

	public void release() {

	}

	@Override
	public synchronized void clearScreen(int id) {
		// Ends the batch only when id matches the open one and no other caller still uses it.
		// Queued statements are dropped whether or not loadScreen ran.
		if (mTransactionId != -1 && mTransactionId == id) {
			if (--mOpenCount <= 0) {
				mOpenCount = 0;
				mTransactionId = -1;
			}
			// After the clear, the thread-local is set to null, so getPendingOps starts a new
			// list; this happens even when nested callers keep the batch open.
			clearPending();
			mPendingOps.set(null);
		}

	}

	/**
	 * Queues an update of the folder-table row with this id.
	 */
	public void queueFolderUpdate(ContentValues cv, long _id) {

		String selection = "id=" + _id;

		getPendingOps().add(buildUpdateSql(cv, "folder", selection));

	}

	/**
	 * Puts info in place of the child with the same id inside the top-level entry whose id equals
	 * info.folderId, and in place of the first entry with the same component in dataManager's
	 * list. It then queues a folder-table isExist update. The entry found by id is cast to
	 * UserFolderInfo, so it must be a folder.
	 */
	@Override
	public void deleteShortcut(ShortcutInfo info) {

		boolean isExist = info.isExist;

		synchronized (mItems) {

			for (ItemInfo folderInfo : (List<ItemInfo>) mItems) {
				if (folderInfo.id == info.folderId) {
					ArrayList<ShortcutInfo> contentList = ((UserFolderInfo) folderInfo).contents;
					int count = contentList.size();
					for (int j = 0; j < count; j++) {
						if (contentList.get(j).id == info.id) {
							contentList.set(j, info);

							break;
						}
					}
					break;
				}
			}

		}
		List<ShortcutInfo> folderList = dataManager.getShortcutList();
		synchronized (folderList) {
			int itemCount = folderList.size();
			for (int i = 0; i < itemCount; i++) {
				ShortcutInfo item = folderList.get(i);
				if (info.intent.getComponent().equals(
						item.intent.getComponent())) {
					folderList.set(i, info);
					break;
				}
			}
		}

		ContentValues values = new ContentValues();
		values.put("isExist", isExist ? 1 : 0);
		queueFolderUpdate(values, info.id);

	}

	/**
	 * Queues a folder-table insert for the shortcut as an itemType 1 child of folderId. A missing
	 * id (-1) is replaced by the current time in milliseconds; the one-millisecond sleep first
	 * spaces back-to-back calls apart, because clock-based ids would otherwise repeat within the
	 * same millisecond.
	 */
	public void writeFolderEntry(ShortcutInfo shortcutInfo, long folderId) {
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ContentValues cv = new ContentValues();
		if (shortcutInfo.id == -1) {
			shortcutInfo.id = System.currentTimeMillis();
		}

		shortcutInfo.itemType = 1;
		shortcutInfo.inFolder = true;
		shortcutInfo.folderId = folderId;

		shortcutInfo.writeObject(cv, "folder");

		String sql = buildInsertSql(cv, "folder");
		getPendingOps().add(sql);
	}

	public void saveShortcut(ShortcutInfo info, boolean persistent) {
		dataManager.updateShortcut(info, persistent);
	}

	@Override
	public void updateShortcutsVisibility(List items, boolean persistent) {
		dataManager.updateListVisibility(items, persistent);
	}

	/**
	 * Counts folder-table rows whose folderId matches, that is the number of child rows stored for
	 * that folder; no matching row gives 0.
	 */
	@Override
	public int getItemScreen(long folderId) {
		int count = 0;

		String selection = "folderId" + "=" + folderId;

		Cursor cursor = null;

		try {

			cursor = dataManager.queryItems(DataUris.folderUri(true), null,
					selection, null, "idx ASC");

			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			// a failed query counts as an empty folder
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * Returns the live list itself, not a copy; this class locks on that same object when changing
	 * it.
	 */
	@Override
	public List getAllItems() {
		return mItems;
	}

	/**
	 * Runs this thread's queued statements in one execSql call, but only when id is the open batch
	 * and the queue is non-empty. Every statement goes through the APPDRAWER uri, folder-table
	 * ones included. A copy is passed, so the clear done in clearScreen cannot empty the list
	 * handed over. The queue is not cleared here, so a second loadScreen in the same batch would
	 * run the same statements again.
	 */
	@Override
	public void loadScreen(int id) {
		if (mTransactionId == id && !getPendingOps().isEmpty()) {
			ArrayList ops = new ArrayList(
					getPendingOps());
			dataManager.execSql(DataUris.APPDRAWER, ops);
		}

	}

	/**
	 * Gathers every shortcut marked as not present, both top-level and inside folders, and hands
	 * them to the listener in one onShortcutsMissing call. Nothing is sent when there are none or
	 * the listener is gone.
	 */
	@Override
	public void loadItems() {

		ArrayList<ShortcutInfo> shortcutInfos = new ArrayList<ShortcutInfo>();
		synchronized (mItems) {
			for (ItemInfo item : (List<ItemInfo>) mItems) {
				if (item instanceof ShortcutInfo) {
					if (!((ShortcutInfo) item).isExist) {
						shortcutInfos.add((ShortcutInfo) item);
					}
				} else if (item instanceof UserFolderInfo) {
					ArrayList<ShortcutInfo> folderlist = ((UserFolderInfo) item).contents;
					int count = folderlist.size();
					for (int i = 0; i < count; i++) {

						if (!(folderlist.get(i).isExist)) {
							shortcutInfos.add(folderlist.get(i));
						}
					}
				}
			}
		}

		if (listenerRef != null && shortcutInfos.size() > 0) {
			DataChangeListener listener = (DataChangeListener) listenerRef.get();
			if (listener != null) {
				listener.onShortcutsMissing(shortcutInfos);
			}

		}

	}

	/**
	 * Rebuilds mItems from the appdrawer table in idx order inside one batch, matching each stored
	 * row by intent against remains, a copy of getItemList(). Matched rows reuse that shortcut and
	 * are marked present. Unmatched rows become new shortcuts marked not present and are passed to
	 * addShortcutRow. Intents in the hidden set are saved, flagged hidden and kept out of mItems.
	 * Shortcuts left in remains are appended as new rows at the end. Failures are logged, and if
	 * one stops the loop before loadScreen, clearScreen drops every queued statement.
	 */
	@Override
	public void reset() {
		synchronized (mItems) {
			mItems.clear();
			List<ShortcutInfo> folderList = dataManager.getShortcutList();

			folderList.clear();

			List<ShortcutInfo> allApps = getItemList();

			List<ShortcutInfo> remains = new ArrayList<ShortcutInfo>(allApps);
			Collection<Intent> medusaItems = dataManager.getHiddenIntents();

			List<ShortcutInfo> viewItems = new LinkedList<ShortcutInfo>();
			
			// When the license check passes, a shortcut from the default shortcut source goes
			// first in remains, so it is placed like any other app and appended if no row matches
			// it.
			if (LicenseChecker.getInstance().isVerified()) {
				remains.add(0, LauncherApplication.getDefaultShortcutSource()
						.findShortcut("com.dianxinos.optimizer.duplay.action.DUPLAY"));
			}

			Cursor dataCursor = dataManager.queryItems(DataUris.APPDRAWER, null,
					null, null, "idx ASC");
			try {
				// Batch 0 opens inside the try, so the clearScreen in the finally always pairs
				// with it.
				deleteScreen(0);
				while (dataCursor != null && dataCursor.moveToNext()) {
					int itemType = readInt(
							dataCursor, "itemType");
					if (itemType == 1) {
						Intent intent = IntentUtil.parseIntent(
								dataCursor.getString(dataCursor.getColumnIndex("intent")));
						boolean medusaHandled = false;

						// Found among remains: the stored row's values are read into that app's
						// shortcut, and the shortcut is noted in viewItems for the duplicate check
						// below.
						ShortcutInfo shortcutInfo = removeMatchingShortcut(
								remains, intent);
						if (shortcutInfo != null) {
							viewItems.add(shortcutInfo);
							shortcutInfo.readObject(dataCursor,
									"appdrawer");
							if (TitleFormatter.needsFormat(shortcutInfo.title)) {
								shortcutInfo.title = TitleFormatter
										.format(shortcutInfo.title);
							}
							if (!shortcutInfo.isExist) {
								markExist(shortcutInfo);
							}

							for (Iterator<Intent> iter = medusaItems
									.iterator(); iter.hasNext();) {
								Intent element = iter.next();
								if (intent.getComponent().equals(
										element.getComponent())) {
									saveShortcut(shortcutInfo, false);
									shortcutInfo.hidden = true;
									medusaHandled = true;
									break;
								}
							}
							if (!medusaHandled) {
								this.mItems.add(shortcutInfo);
							}

						} else {
							// Not in remains but already placed: this is a second row for the same
							// app. The row is deleted, and the shortcut is taken out of viewItems
							// and put back at its end.
							ShortcutInfo viewItem = removeMatchingShortcut(
									viewItems, intent);
							if (viewItem != null) {
								long id = readLong(
										dataCursor,
										"id");
								deleteItem(
										id);
								viewItems.add(viewItem);
							} else {

								// A row for an app not in remains: the stored isExist is set to 0
								// if it was 1. A new shortcut built from the row, with isExist
								// false, goes to addShortcutRow and, unless hidden, into mItems,
								// where loadItems later reports it as missing.
								boolean isExist = readInt(
										dataCursor,
										"isExist") == 1 ? true : false;
								if (isExist) {
									markNotExist(
											readLong(
													dataCursor,
													"id"));
								}
								shortcutInfo = new ShortcutInfo();
								shortcutInfo.readObject(
										dataCursor,
										"appdrawer");

								shortcutInfo.isExist = false;
								dataManager
										.addShortcutRow(shortcutInfo);

								Iterator<Intent> iter = medusaItems
										.iterator();
								boolean matched = false;
								while (iter.hasNext()) {
									Intent element = iter.next();
									if (intent.getComponent().equals(
											element.getComponent())) {
										saveShortcut(shortcutInfo, false);
										shortcutInfo.hidden = true;
										matched = true;
										break;
									}

								}
								if (!matched) {
									this.mItems.add(shortcutInfo);
								}
							}

						}

					} else if (itemType == 2) {// folders

						// Folder row: its children are read from the folder table in idx order and
						// matched against remains in the same way, with exist flags written to the
						// folder table.
						long folderId = readLong(
								dataCursor, "id");

						Cursor apps = dataManager
								.queryItems(DataUris.folderUri(
										true), null,
										"folderId=" + folderId, null, "idx ASC");

						try {
							List<ShortcutInfo> shortcutInfoList = new ArrayList<ShortcutInfo>();
							boolean hasApp = false;
							boolean isDirty = false;
							while (apps != null && apps.moveToNext()) {
								Intent intent = IntentUtil.parseIntent(
										apps.getString(apps.getColumnIndex("intent")));
								boolean medusaHandled = false;
								hasApp = true;
								ShortcutInfo shortcutInfo = removeMatchingShortcut(
										remains, intent);
								if (shortcutInfo != null) {
									shortcutInfo.readObject(apps,
											"folder");

									if (!shortcutInfo.isExist) {
										markFolderExist(shortcutInfo);
									}

									Iterator<Intent> iter = medusaItems
											.iterator();
									while (iter.hasNext()) {
										Intent element = iter.next();
										if (intent.getComponent().equals(
												element.getComponent())) {
											saveShortcut(shortcutInfo, false);
											shortcutInfo.hidden = true;
											medusaHandled = true;
											break;
										}
									}
									if (!medusaHandled) {
										isDirty = true;
										shortcutInfoList.add(shortcutInfo);
									}
								} else {

									boolean isExist = readInt(
											apps, "isExist") == 1 ? true
											: false;
									if (isExist) {
										markFolderNotExist(
												readLong(
														apps, "id"));
									}
									shortcutInfo = new ShortcutInfo();
									shortcutInfo.readObject(
											apps, "folder");

									shortcutInfo.isExist = false;
									dataManager.addShortcutRow(shortcutInfo);
									Iterator<Intent> iter = medusaItems
											.iterator();
									boolean matched = false;
									while (iter.hasNext()) {
										Intent element = iter.next();
										if (intent.getComponent().equals(
												element.getComponent())) {
											saveShortcut(shortcutInfo, false);
											shortcutInfo.hidden = true;
											matched = true;
											break;
										}

									}
									if (!matched) {
										isDirty = true;
										shortcutInfoList.add(shortcutInfo);
									}
								}
							}

							// A folder with no child rows at all is deleted. A folder is rebuilt
							// only when at least one child is not hidden; if every child is
							// hidden, nothing is added to mItems but the row is kept.
							if (hasApp) {
								if (isDirty) {
									int count = shortcutInfoList.size();
									if (count > 0) {
										UserFolderInfo folderInfo = new UserFolderInfo();
										folderInfo.readObject(
												dataCursor,
												"appdrawer");
										for (int i = 0; i < count; i++) {
											folderInfo
													.add(shortcutInfoList
															.get(i));
										}
										this.mItems.add(folderInfo);
									}
								}
							} else {
								deleteItem(folderId);
							}
						} catch (Exception e) {
							// An error inside one folder is printed, and the outer loop continues
							// with the next stored row.
							e.printStackTrace();
						} finally {
							if (apps != null) {
								apps.close();
							}
						}

					}
				}
				// add the remains apps ,which are not in appDrawer
				// table,to the appDraweritemlist
				if (!remains.isEmpty()) {
					// Each leftover app is appended with a fresh id; count starts at the current
					// size, so every call takes the append path.
					int count = mItems.size();
					for (ShortcutInfo shortcutInfo : remains) {
						addItemToScreen(shortcutInfo, count, true);
						count++;
					}
					remains.clear();
				}
				// Runs everything queued during the rebuild, whether row inserts, updates or
				// deletes, in a single execSql call.
				loadScreen(0);
			}

			catch (Exception e) {
				AppDrawerLog.logError(getClass(), "loadApps", null, e);
			} finally {
				if (dataCursor != null) {
					dataCursor.close();
				}
				clearScreen(0);
			}
		}
	}

	/**
	 * getShortcuts and getItemList both delegate to dataManager.getShortcutList().
	 */
	@Override
	public List getShortcuts() {
		return dataManager.getShortcutList();
	}

	public List getItemList() {
		return dataManager.getShortcutList();
	}

}
