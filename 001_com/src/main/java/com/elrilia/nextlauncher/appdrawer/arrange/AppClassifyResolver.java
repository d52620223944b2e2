/*
 * Wraps a ContentResolver to work on the provider tables for app classification, the app drawer
 * and folders, and their backup copies. Classification rows are cleared, bulk-inserted and queried
 * by package name. Backups and restores build an "insert into dest select * from src" statement
 * and pass it as the selection of update() with null values. Backup methods clear their target
 * first, but restore methods append without clearing, so the live table is emptied first
 * (clearAppDrawer, clearAppDrawerFolders) when it should match the backup.
 */
package com.elrilia.nextlauncher.appdrawer.arrange;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elrilia.nextlauncher.appdrawer.data.AppClassifyInfo;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

import java.text.MessageFormat;
import java.util.List;

import junit.framework.Assert;

public class AppClassifyResolver {
	
	private ContentResolver resolver = null;
	
	public AppClassifyResolver(ContentResolver resolver) {
		this.resolver = resolver;
	}
	
	public int clearRecords() {
		AppDrawerLog.info(this.getClass(), "clearAppClassifyRecords", null);
		// A null selection deletes every row; the provider's count of deleted rows is returned.
		return resolver.delete(DataUris.APPCLASSIFICATION, null, null);
	}
	
	/**
	 * Returns the count reported by bulkInsert, or 0 for an empty list without calling the
	 * provider. Every element must be an AppClassifyInfo or the cast throws ClassCastException.
	 */
	public int insertRecords(List plist) {
		int result = 0;
		Assert.assertNotNull(plist);
		
		int size = plist.size();
		if(size > 0) {
			ContentValues values[] = new ContentValues[size];
			for(int i = 0; i < size; i ++) {
				values[i] = new ContentValues();
				AppClassifyInfo info = (AppClassifyInfo)plist.get(i);
				info.fillContentValues(values[i]);
			}
			
			result = resolver.bulkInsert(DataUris.APPCLASSIFICATION, values);
		}
		return result;
	}
	
	public AppClassifyInfo queryByPackage(String pkgName) {
		// The package name is bound through selectionArgs, not concatenated. Only the first
		// matching row is loaded, and null is returned when nothing matches or the cursor is null.
		String selection = "packagename" + " = ?";
		String selectionArgs[] = new String[] { pkgName };
		
		AppClassifyInfo result = null;
		
		Cursor cursor = resolver.query(DataUris.APPCLASSIFICATION, null, selection, selectionArgs, null);
		try {
			if(cursor != null && cursor.moveToFirst()) {
				result = new AppClassifyInfo();
				result.loadFromCursor(cursor);
				
				AppDrawerLog.info(this.getClass(), "queryAppClassifyRecord", 
						MessageFormat.format("pkgName={0}, appClassifyInfo={1}", pkgName, result));
			} else {
				AppDrawerLog.info(this.getClass(), "queryAppClassifyRecord",
						MessageFormat.format("pkgName={0}, appClassifyInfo=null", pkgName));
			}
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * How many apps have a classification stored.
	 */
	public int getClassificationCount() {
		int result = 0;
		// Projects only packagename because just the row count is needed.
		Cursor cursor = resolver.query(DataUris.APPCLASSIFICATION, new String[] { "packagename" }, null, null, null);
		try {
			if (cursor != null) {
				result = cursor.getCount();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/*------------------------------ AppDrawer Table -------------------------------*/
	
	
	public int clearAppDrawerBackup() {
		return resolver.delete(DataUris.APPDRAWER_BAK, null, null);
	}
	
	public void backupAppDrawer() {
		// Clearing first makes the copy replace the previous backup instead of appending to it.
		this.clearAppDrawerBackup();
		
		String src = "appdrawer";
		String dest = "appdrawer_bak";
		
		String sql = this.buildCopySql(src, dest);
		resolver.update(DataUris.APPDRAWER_BAK, null, sql, null);
	}
	
	public void clearAppDrawer() {
		resolver.delete(DataUris.APPDRAWER, null, null);
	}
	
	public void clearAppDrawerFolders() {
		// Removes only folders flagged fromAppDrawer = 1, the same set that backupFolders saves.
		StringBuilder folderSelection = new StringBuilder("fromAppDrawer");
		folderSelection.append(" = 1");
		resolver.delete(DataUris.FOLDER, folderSelection.toString(), null);
	}
	
	/**
	 * Appends every appdrawer_bak row into appdrawer; rows already in appdrawer are kept.
	 */
	public void restoreAppDrawer() {
		String dest = "appdrawer";
		String src = "appdrawer_bak";
		
		String sql = this.buildCopySql(src, dest);
		resolver.update(DataUris.APPDRAWER, null, sql, null);
	}
	
	/**
	 * folder_bak holds only fromAppDrawer folders, so pairing this with clearAppDrawerFolders
	 * restores exactly the set that was cleared.
	 */
	public void restoreFolders() {
		String dest = "folder";
		String src = "folder_bak";
		
		String sql = this.buildCopySql(src, dest);
		resolver.update(DataUris.FOLDER, null, sql, null);
	}
	
	public int countBackupRows() {
		
		int result = 0;

		String columns[] = new String[]{"id"};
		Cursor cursor = resolver.query(DataUris.APPDRAWER_BAK, columns, null, null, null);
		try {
			result = cursor.getCount();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * For example, ("appdrawer", "appdrawer_bak") gives "insert into appdrawer_bak select * from
	 * appdrawer", which needs both tables to have the same column layout.
	 */
	private String buildCopySql(String src, String dest) {
		StringBuilder sb = new StringBuilder();
		sb.append("insert into ").append(dest).append(" select * from ").append(src);
		return sb.toString();
	}
	
	/*------------------------------ AppDrawer Table -------------------------------*/
	
    /*------------------------------ Folder Table -------------------------------*/
	
	public int clearFolderBackup() {
		return resolver.delete(DataUris.FOLDER_BAK, null, null);
	}
	
	public void backupFolders() {
		this.clearFolderBackup();
		
		String src = "folder";
		String dest = "folder_bak";
		StringBuilder where = new StringBuilder();
		where.append(" where ").append("fromAppDrawer").append(" = 1");
		
		String sql = this.buildCopySql(src, dest);
		// Appending the filter after the copy statement yields "insert into folder_bak select *
		// from folder where fromAppDrawer = 1".
		sql = sql + where.toString();
		resolver.update(DataUris.FOLDER_BAK, null, sql, null);
	}
	
    /*------------------------------ Folder Table -------------------------------*/
}
