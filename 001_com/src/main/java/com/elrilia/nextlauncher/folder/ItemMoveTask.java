/*
 * Applies a finished move. It resets the folder's opened state, sorts the moved items in at index,
 * saves the contents through FolderDataManager and rebuilds the shortcut views.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.drag.DropTarget;

class ItemMoveTask implements Runnable {
    final ItemMoveListener owner;

    ItemMoveTask(ItemMoveListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.folderView.setOpened(false);
        if (owner.folderView.folderInfo != null) {
            owner.folderView.sortShortcuts(owner.items, owner.index);
            FolderDataManager.getInstance().addFolderItems(owner.folderView.folderInfo, owner.folderView.folderInfo.contents);
            owner.folderView.setShortcuts(owner.folderView.folderInfo.contents);
        }
        // The instanceof test is false for null, so only a move that came with a drag view
        // completes the drag and notifies the owner.
        if (owner.dragView instanceof DragView) {
            owner.folderView.dragSource.completeDrag((DropTarget) owner.folderView.dragController, false, true);
            if (owner.folderView.owner != null)
                owner.folderView.owner.onTick(owner.folderView.folderInfo.id);
        }
    }
}
