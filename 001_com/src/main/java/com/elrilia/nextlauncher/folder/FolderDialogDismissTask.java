/*
 * Task posted to a queue that calls closeFolder(false) on the dialog.
 */
package com.elrilia.nextlauncher.folder;

class FolderDialogDismissTask implements Runnable {
    final UserFolderDialog dialog;

    FolderDialogDismissTask(UserFolderDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        dialog.closeFolder(false);
    }
}
