/*
 * One-shot release hook for the dialog's grid: it unregisters itself first, then refreshes the
 * grid's layout.
 */
package com.elrilia.nextlauncher.folder;

class FolderDialogCallback implements Releasable {
    final UserFolderDialog dialog;

    FolderDialogCallback(UserFolderDialog dialog) {
        this.dialog = dialog;
    }

    public void release() {
        dialog.gridView.setReleaseCallback((Releasable) null);
        dialog.gridView.refreshLayout();
    }
}
