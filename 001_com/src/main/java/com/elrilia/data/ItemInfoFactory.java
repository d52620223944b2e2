/*
 * Builds empty item records from a numeric type code, and copies existing records by their runtime
 * class, optionally giving the copy a freshly generated id.
 */
package com.elrilia.data;

import com.elrilia.nextlauncher.LauncherAppWidgetInfo;

public final class ItemInfoFactory {
	public static ItemInfo createItem(int i) {
		ItemInfo iteminfo = null;
		// Codes 1 to 4 give a shortcut, a user folder, a live folder and a widget record, and any
		// other code returns null. Only the shortcut case sets itemType here.
		switch (i) {
		case 1:
			iteminfo = new ShortcutInfo();
			iteminfo.itemType = i;
			break;
		case 2:
			iteminfo = new UserFolderInfo();
			break;
		case 3:
			iteminfo = new LiveFolderInfo();
			break;
		case 4:
			iteminfo = new LauncherAppWidgetInfo(0);
			break;
		default:
			break;
		}
		return iteminfo;
	}
	
	/**
	 * 拷贝一个ItemInfo数据
	 * @param info 待拷贝的ItemInfo
	 * @param newId 是否为新数据生成新的Id
	 * @return 拷贝得到的ItemInfo
	 */
	public static ItemInfo copyItemInfo(ItemInfo info, boolean newId) {
		ItemInfo result = null;
		if (info != null) {
			// The checks run top to bottom, so an object that matches more than one of these types
			// is copied as the first one listed.
			if (info instanceof ShortcutInfo) {
				result = new ShortcutInfo((ShortcutInfo)info);
			} else if (info instanceof LauncherAppWidgetInfo) {
				result = new LauncherAppWidgetInfo((LauncherAppWidgetInfo)info);
			} else if (info instanceof UserFolderInfo) {
				result = new UserFolderInfo((UserFolderInfo)info);
			} else if (info instanceof LiveFolderInfo) {
				result = new LiveFolderInfo((LiveFolderInfo)info);
			} else if (info instanceof SystemShortcut) {
				result = new SystemShortcut((SystemShortcut)info);
			} else if (info instanceof DockItemInfo) {
				result = new DockItemInfo((DockItemInfo)info);
			}
			// A null input, or a class outside this list, returns null and generates no id.
			if (newId && result != null) {
				result.id = result.generateNewId();
			}
		}
		return result;
	}
}
