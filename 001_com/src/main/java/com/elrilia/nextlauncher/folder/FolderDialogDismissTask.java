package com.elrilia.nextlauncher.folder;

class FolderDialogDismissTask implements Runnable {
    final UserFolderDialog dialog;

    FolderDialogDismissTask(UserFolderDialog u) {
        dialog = u;
    }

    /**
     * Closes the folder from a posted task, passing false.
     */
    public void run() {
        dialog.closeFolder(false);
    }
}
