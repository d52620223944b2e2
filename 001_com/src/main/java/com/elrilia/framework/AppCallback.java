/*
 * Declares the operations an item host must support: bulk add, insert, move, update, refresh,
 * replace, remove, show and hide of items, along with start, stop, clear, refresh and edit-mode
 * hooks and queries for count, emptiness and the selected index.
 */
package com.elrilia.framework;

import com.elrilia.data.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public interface AppCallback {
	void addItem(ItemInfo item);

	/**
	 * Item collections are raw ArrayList and HashMap, so element types go unchecked at compile
	 * time; callers and implementers must agree on what the lists hold.
	 */
	void deleteItems(ArrayList items, boolean animate, boolean uiReload);

	void updateItems(ArrayList items, boolean animate, boolean uiReload);

	void refreshItems(ArrayList items, boolean animate, boolean uiReload, boolean addNew);

	void replaceItems(ArrayList items, ArrayList captchaAppInfos, int page);
	
	void setItems(ArrayList items);
	
	void setItemMap(HashMap items);
	
	void addItems(ArrayList items);

	void addItemsAt(ArrayList items, int atPosition);

	void insertItems(ArrayList items, int atPosition);

	void insertItemsAnimated(ArrayList items, int atPosition, boolean animate);

	void moveItems(ArrayList items, int toPosition);

	void removeItems(ArrayList items);
	
	void onStart();
	
	void onStop();
	
	void setEditable(boolean editable);

	void onClear();
	
	boolean isEmpty();

	void removeItemAt(int position);

	int getItemCount();
	
	int getSelectedIndex();
	
	void onRefresh();

	void setItemsSilently(ArrayList items, boolean addLast);

	void showItems(ArrayList items);

	void hideItems(ArrayList items);

}
