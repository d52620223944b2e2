/*
 * Writes folder contents and folder sort settings through the launcher data manager. Item writes
 * use the URI for the item's content type and match on item id, and mostly also on folder id. Sort
 * settings are one row per folder in the sort-type table: moveItem inserts, updates or deletes it,
 * and findItemIndex reads it.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.data.provider.DataUris;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.LauncherApplication;

import java.util.ArrayList;

/**
 * 文件夹数据操作接口实现类
 */
public class FolderDatabaseOperator implements FolderDataOperator {

	/**
	 * Delegates with animated set to true, which below is the flag that makes each child be
	 * written to the database.
	 */
	@Override
	public boolean addItems(UserFolderInfo folder, ArrayList infos) {
		return addItemsAnimated(folder, infos, true);
	}
	
	@Override
	public boolean addItemsAnimated(UserFolderInfo folder, ArrayList infos, boolean animated) {
		// The raw list is cast to ShortcutInfo elements, so any other element type fails with
		// ClassCastException in the loop.
		ArrayList<ShortcutInfo> children = infos;
        // A null or empty list or a null folder returns false and renumbers nothing.
        if (children == null || children.size() == 0 || folder == null) {
        	return false;
        }
        
        // Fetched once before the loop, not once for each child.
        final LauncherDataManager dataManager = LauncherApplication.getDataManager();
        // 给每一个图标重新设置index号
		int index = 0;
		// Indices restart at 0 in list order, so list order becomes folder order; three children
		// get 0, 1 and 2. This renumbering happens in memory even when animated is false.
		for (ShortcutInfo shortcut : children) {
			shortcut.index = index++;
			
			if (animated) {
				// 把子图标的数据写入数据库
				ContentValues values = new ContentValues();
				// The columns written are whatever writeObject puts into values for the "folder"
				// form.
				shortcut.writeObject(values, "folder");
				// Matches on both item id and folder id, so a row not already in this folder is
				// left unchanged.
				dataManager.updateRecords(DataUris.folderUri(shortcut.contentType), values, "id=" + shortcut.id + " and folderId=" + folder.id, null);
			}
		}
		return true;
	}

	/**
	 * Writes the shortcut's current fields to its row, only where that row's folderId equals
	 * folderId; null info does nothing.
	 */
	@Override
	public void addItem(long folderId, ShortcutInfo info) {
        if (info == null) {
        	return;
        }
        
        final LauncherDataManager dataManager = LauncherApplication.getDataManager();
        ContentValues contentValues = new ContentValues();
        info.writeObject(contentValues, "folder");
        // When the row's folderId differs, no row matches and nothing changes.
        dataManager.updateRecords(DataUris.folderUri(info.contentType), contentValues, "id=" + info.id + " and folderId=" + folderId, null);
	}
	
	/**
	 * Returns the stored sort_type for the folder, or 1 when there is no cursor or no row, so 1
	 * also means "no row".
	 */
	@Override
	public int findItemIndex(long folderId,boolean isContentUri){
        // The filter is built by joining the id into the text, so folderId is written out as a
        // number.
        Cursor cursor = LauncherApplication.getDataManager().queryItems(DataUris.folderSortTypeUri(isContentUri), null, "folder_id=" + folderId, null, null);
        int count = 1;
        if(cursor!=null){
            if(cursor.moveToFirst()){
                // Only the first matching row is read.
                count = cursor.getInt(cursor.getColumnIndex("sort_type"));
            }
            // Closed on both paths, row found or not.
            cursor.close();
        }
        return count;
    }

	
	/**
	 * A sortType of 1 is never stored: it deletes the folder's sort row instead.
	 */
	@Override
	public void moveItem(long folderId,int sortType,boolean isContentUri) {
	    final LauncherDataManager dataManager = LauncherApplication.getDataManager();
        
        if(sortType == 1)
            setFolderOpen(folderId,isContentUri);
        else{
            // Example: moveItem(7, 3) with no row finds 1 and inserts sort_type 3; a later
            // moveItem(7, 2) finds 3 and updates; moveItem(7, 1) deletes the row.
            int index = findItemIndex(folderId, isContentUri);
            ContentValues contentValues = new ContentValues();
            contentValues.put("sort_type", sortType);
            contentValues.put("folder_id", folderId);
            // A result of 1 is taken to mean no row exists yet, so one is inserted; any other
            // value updates the existing row.
            if(index ==1)
                dataManager.insertRecord(DataUris.folderSortTypeUri(isContentUri), contentValues);
            else{
                dataManager.updateRecords(DataUris.folderSortTypeUri(isContentUri), contentValues, "folder_id="+folderId, null);
            }
            
        }
        
    }
	
	
	
	/**
	 * Deletes every sort row for the folder; having no row is not an error.
	 */
	@Override
	public void setFolderOpen(long folderId,boolean isContentUri) {
        final LauncherDataManager dataManager = LauncherApplication.getDataManager();
        // Removes the folder's sort row, so findItemIndex returns 1 again afterwards.
        dataManager.deleteRecordsWhere(DataUris.folderSortTypeUri(isContentUri), "folder_id="+folderId, null);
        
    }

	/**
	 * Only the custom icon path is written, stored in the iconTypeCustom column and matched on
	 * item id alone; index does not affect the write.
	 */
	@Override
	public void addItemAt(int index, ShortcutInfo shortcut) {
        if (shortcut == null) {
        	return;
        }
        
        final LauncherDataManager dataManager = LauncherApplication.getDataManager();
        ContentValues contentValues = new ContentValues();
        // Only the custom icon path is put into the values, so no other column is written.
        contentValues.put("iconTypeCustom", shortcut.iconPathCustom);

        // Matched on id alone, so any row with this id is updated whatever its folder.
        dataManager.updateRecords(DataUris.folderUri(shortcut.contentType), contentValues, "id=" + shortcut.id, null);
	}

	@Override
	public void removeItem(long folderId, ShortcutInfo info) {
        if (info == null) {
        	return;
        }
        
        final LauncherDataManager dataManager = LauncherApplication.getDataManager();
        ContentValues contentValues = new ContentValues();
        // The same fields that addItem writes for this item.
        info.writeObject(contentValues, "folder");
        // Writes to DataUris.WORKSPACE rather than the contentType-based URI used by addItem,
        // still matched on id and folderId.
        dataManager.updateRecords(DataUris.WORKSPACE, contentValues, "id=" + info.id + " and folderId=" + folderId, null);
	}

}
