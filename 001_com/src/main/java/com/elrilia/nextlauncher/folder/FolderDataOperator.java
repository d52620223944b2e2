/*
 * Changes folder contents by folder id. It finds and moves an item's index, adds single or batched
 * shortcuts with or without animation, removes a shortcut and records whether a folder is open.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;

import java.util.ArrayList;

public interface FolderDataOperator {

    public int findItemIndex(long folderId, boolean cycle);

    public void addItemAt(int index, ShortcutInfo info);

    public void moveItem(long folderId, int index, boolean cycle);

    public void addItem(long folderId, ShortcutInfo info);

    public boolean addItems(UserFolderInfo folderInfo, ArrayList items);

    public boolean addItemsAnimated(UserFolderInfo folderInfo, ArrayList items, boolean animated);

    public void removeItem(long folderId, ShortcutInfo info);

    public void setFolderOpen(long folderId, boolean isOpen);
}
