/*
 * Declares the dock's storage operations: checking, listing, adding, moving, removing and deleting
 * dock items, singly or as lists, by item or by long id, with int positions for moves and boolean
 * results for most calls.
 */
package com.elrilia.framework;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;

import java.util.ArrayList;

public interface DockStore {
	
	public boolean hasDockItem(long itemId);
	
	public ArrayList getDockItems();

	public boolean isDockItemPresent(DockItemInfo item);

	public boolean moveDockItem(DockItemInfo item, int pos);

	public boolean addItemToDock(ItemInfo item, long id);

	public boolean moveItemToDock(ItemInfo item, long id, int pos);

	public boolean addItemsToDock(ArrayList arr, long id);

	public void removeDockItem(long id);

	public boolean addDockItem(DockItemInfo item);

	public boolean deleteDockItem(DockItemInfo item);

	public boolean removeItemsFromDock(ArrayList arr, long id);
	
}
