/*
 * Static table that maps a popup menu type code to the ordered string-resource ids of its items;
 * each id is both the item's label and its action code.
 */
package com.elrilia.nextlauncher.scene.popupmenu;

import com.elrilia.nextlauncher.R;

/**
 * 不同模式下弹出菜单的菜单项.
 *
 */
public class MenuItemGroups {
	
	private static final int defaultItems[];
	private static final int disperseItems[];
	private static final int newFolderItems[];
	private static final int folderEditItems[];
	
	static {
		defaultItems = new int[] { R.string.menu_item_multi_select, R.string.menu_item_replace_icon, 
				R.string.menu_item_rename, R.string.menu_item_app_info, 
				R.string.menu_item_uninstall,
				R.string.menu_item_delete };
		disperseItems = new int[] { R.string.menu_item_disperse, 
				R.string.menu_item_create_folder, 
				R.string.menu_item_delete, R.string.menu_item_cancel };
		newFolderItems = new int[] { R.string.menu_item_create_folder, R.string.menu_item_cancel };
		folderEditItems = new int[] { R.string.menu_item_multi_select, 
				R.string.menu_item_rename, R.string.menu_item_edit_folder, R.string.menu_item_delete };
	}

	/**
	 * Types 0 to 3 select the default, disperse, new-folder and folder-edit sets, and any other
	 * type returns null. The shared arrays are returned without copying, so callers must not
	 * change them.
	 */
	public static final int[] getItemsForType(int type) {
		int items[] = null;
		switch (type) {
			case 0:
				items = defaultItems;
				break;
			case 1:
				items = disperseItems;
				break;
			case 2:
				items = newFolderItems;
				break;
			case 3:
				items = folderEditItems;
				break;
		}
		return items;
	}
}
