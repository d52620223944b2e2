/*
 * Declares the operations on launcher items: loading and resetting, finding shortcuts and folders,
 * adding, moving, updating, hiding and deleting them, and clearing or deleting whole screens.
 * Screens are int indexes in loadScreen, clearScreen, deleteScreen, getItemScreen and
 * addItemToScreen, but long ids in isShortcutInScreen, addItemsToScreen and removeItemFromScreen.
 * An int passed where a long id is expected widens silently, so callers must pass the matching
 * kind.
 */
package com.elrilia.framework;

import android.content.ContentValues;
import android.content.Intent;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;

import java.util.ArrayList;
import java.util.List;

public interface ItemStore {

	public void reset();
	
	public List getAllItems();
	
	public void loadItems();
	
	public void loadScreen(int screen);
	
	public void deleteItem(long itemId);
	
	public List getShortcuts();
	
	public ShortcutInfo findShortcut(Intent intent);
	
	public void clearScreen(int screen);
	
	public void deleteScreen(int screen);
	
	public void updateItem(ContentValues values, long id);

	public void updateShortcut(ShortcutInfo shortcutInfo, boolean createNew);

	public void updateShortcuts(List shortcuts);

	public void deleteShortcut(ShortcutInfo shortcutInfo);

	public void updateShortcutsVisibility(List shortcuts, boolean visible);

	public void addShortcut(ShortcutInfo shortcutInfo);

	public void addFolder(UserFolderInfo folderInfo);
	
	public boolean isShortcutInScreen(ShortcutInfo info, long screenId);
	
	public UserFolderInfo getFolder(long folderId);
	
	public void addItemsToScreen(ArrayList arr, long screenId);

	public void updateItems(List shortcuts, boolean visible);

	public boolean moveShortcut(ShortcutInfo shortcut, long id, int pos);

	public boolean moveFolder(UserFolderInfo folder, int pos);

	public int getItemScreen(long id);

	public boolean containsItem(ItemInfo item);

	public void removeItemFromScreen(long id, long screenId);

	public void addItemToScreen(ItemInfo item, int screen, boolean visible);
	
}
