/*
 * Declares workspace storage operations: listing items, adding, moving, resizing, removing and
 * showing or hiding items on screens, adding items to folders, and adding, moving and removing
 * screens. Screens are int indexes or long ids depending on the method, and the two addScreen
 * overloads take either an index or a ScreenInfo.
 */
package com.elrilia.framework;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ScreenInfo;
import com.elrilia.data.UserFolderInfo;

import java.util.ArrayList;

public interface WorkspaceStore {
	
	public ArrayList getWorkspaceItems();

	public void moveScreen(int screen, int cellsX);
	
	public void addScreen(int screen, boolean locked);

	public boolean updateItem(ItemInfo item);

	public boolean addItemToScreen(ItemInfo item, int x, int y, int screen);
	
	public boolean resizeItemInWorkspace(ItemInfo item, int x, int y, int spanX, int spanY, int screen);
	
	public void removeScreen(int screen, boolean visible);
	
	public boolean setItemVisibleOnScreen(ItemInfo item, long id, boolean visible);
	
	public boolean moveItemToScreen(ItemInfo item, long id, int pos);

	public void addItemsToFolder(UserFolderInfo folder, ArrayList items);

	public void addScreen(ScreenInfo screen, boolean visible);
	
	public boolean addItemsToScreen(ArrayList arr, long id);

	public boolean removeItemsFromScreen(ArrayList arr, long id);
	
	public boolean removeItemFromWorkspace(ItemInfo item);
	
}
