/*
 * Task posted to a queue that calls closeFolder(false) on the dialog when run.
 */
package com.elrilia.nextlauncher.folder;

class FolderDialogHideTask implements Runnable {
    final UserFolderDialog dialog;

    FolderDialogHideTask(UserFolderDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.closeFolder(false);
    }
}
