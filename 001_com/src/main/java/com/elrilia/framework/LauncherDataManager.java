/*
 * Central data interface of the launcher. It gives access to the item, workspace, dock, icon and
 * widget stores, offers raw record operations on content provider URIs, and provides a task queue
 * and launcher settings.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.scene.framework.SceneFavoriteProvider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;

import java.util.Collection;
import java.util.List;

public interface LauncherDataManager {

	void initialize();

	void updateShortcut(ShortcutInfo shortcut, boolean b);

	void updateShortcuts(List shortcuts, boolean b);

	/**
	 * CacheWriteThread calls this for a package whose stored icon version went stale.
	 */
	void bindPackage(Context context, String pkgName);

	boolean reloadIcon(ShortcutInfo shortcut);

	void removeShortcut(ShortcutInfo shortcut, boolean b);

	void deleteShortcuts(List items);

	boolean hasRecord(Uri uri, int _id);

	boolean updateRecord(Uri uri, int _id, int version_code, String key, String value);

	boolean deleteRecords(Uri uri, int _id, String strKey, String strValue);

	/**
	 * IconDbCache stores bitmap rows through this with the key, bitmap and version_code columns.
	 */
	boolean insertRecord(Uri uri, ContentValues values);

	boolean updateRecords(Uri uri, ContentValues values, String where, String[] whereArgs);

	/**
	 * IconDbCache calls this with a null where and null args to empty a table, and with "key=?"
	 * plus one argument to remove one key's rows.
	 */
	boolean deleteRecordsWhere(Uri uri, String where, String[] whereArgs);
	
	boolean bulkInsert(Uri uri, List itemsNeedUpdateOrInsert);
	
	void updateListVisibility(List list, boolean visible);

	boolean addShortcutRow(ShortcutInfo info);

	boolean reloadIcon(DockItemInfo dockItem);

	com.elrilia.nextlauncher.preview.ColorStore getPreviewManager();

	com.elrilia.nextlauncher.preview.KindStore getPreviewAdapter();

	/**
	 * The parameters follow ContentResolver.query order, and the icon cache code treats a null
	 * result as no rows.
	 */
	Cursor queryItems(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

	GoWidgetBaseInfo getWidgetInfo(int widgetId);

	void setShowLabels(Context context, boolean showLabels);

	Collection getCachedItems();		
	
	void updateFolderVisibility(UserFolderInfo folder, boolean visible);	
	
	public List getFolderList();
	
	public List getShortcutList();
	
	public SceneFavoriteProvider getIconSource();
	
	public IconCache getIconCache();	
		
	public WorkspaceStore getWorkspaceStore();
	
	public DockStore getDockStore();
	
	public ItemStore getItemStore();

	public com.elrilia.nextlauncher.gowidget.GoWidgetRepository getGoWidgetManager();

	public ContentResolver getContentResolver();

	public void postTaskDelayed(Runnable runnable, long timeDelta);

    public void postTask(Runnable runnable);
    
    public void removeTask(Runnable runnable);

	public RendererHost getRendererHost();

	/**
	 * Runs the queued SQL statements against the provider of uri, all in one transaction.
	 */
	public void execSql(Uri uri, List<String> sqls);

	/**
	 * The intents of the apps the user hid from the drawer.
	 */
	public Collection<Intent> getHiddenIntents();
	
}
