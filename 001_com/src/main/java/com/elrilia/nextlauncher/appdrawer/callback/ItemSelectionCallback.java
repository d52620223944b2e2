package com.elrilia.nextlauncher.appdrawer.callback;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;

/**
 * Callback interface for item selection events.
 * Defines methods for selecting items, shortcuts,
 * folders, and toggling folder expansion state.
 */
public interface ItemSelectionCallback {
	/**
	 * Called when an item is selected.
	 *
	 * @param item the selected ItemInfo
	 */
	abstract void onItemSelected(ItemInfo item);
	/**
	 * Called when a shortcut is selected.
	 *
	 * @param shortcut the selected ShortcutInfo
	 */
	abstract void onShortcutSelected(ShortcutInfo shortcut);
	/**
	 * Called when a folder is selected.
	 *
	 * @param folder the selected UserFolderInfo
	 */
	abstract void onFolderSelected(UserFolderInfo folder);
	/**
	 * Called when a folder's expanded state is toggled.
	 *
	 * @param folder the UserFolderInfo
	 * @param isExpanded whether the folder is expanded
	 */
	abstract void onFolderToggled(UserFolderInfo folder, boolean isExpanded);
}
