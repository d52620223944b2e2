/*
 * Sorts the listener's items into the folder at index, saves the contents through
 * FolderDataManager and rebuilds the shortcut views. It then notifies the owner with the folder
 * id.
 */
package com.elrilia.nextlauncher.folder;

class FolderOpenTask implements Runnable {
    final FolderOpenListener listener;

    FolderOpenTask(FolderOpenListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (listener.folderView.folderInfo != null) {
            listener.folderView.sortShortcuts(listener.items, listener.index);
            FolderDataManager.getInstance().addFolderItems(listener.folderView.folderInfo, listener.folderView.folderInfo.contents);
            listener.folderView.setShortcuts(listener.folderView.folderInfo.contents);
        }
        if (listener.folderView.owner != null)
            listener.folderView.owner.onTick(listener.folderView.folderInfo.id);
    }
}
