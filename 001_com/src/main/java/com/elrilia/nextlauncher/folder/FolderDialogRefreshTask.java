/*
 * Applies a sort choice at position. It saves the folder state, refreshes the grid, updates the
 * sort icons and then re-sorts.
 */
package com.elrilia.nextlauncher.folder;

class FolderDialogRefreshTask implements Runnable {
    final UserFolderDialog dialog;
    final int position;

    FolderDialogRefreshTask(UserFolderDialog dialog,int position) {
        this.dialog = dialog;
        this.position = position;
    }

    public void run() {
        dialog.callback.setFolderState(
                dialog.folderContainer.getFolderId(), position,
                dialog.folderType == 1);
        dialog.gridView.refreshLayout();
        dialog.applySortIcons(position);
        dialog.sortBy(position);
    }
}
