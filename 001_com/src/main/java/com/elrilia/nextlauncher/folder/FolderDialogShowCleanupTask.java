/*
 * Posted when a show or hide animation ends, to detach the background layout's animating child and
 * clear its animation.
 */
package com.elrilia.nextlauncher.folder;

class FolderDialogShowCleanupTask implements Runnable {
    final FolderDialogShowListener owner;

    FolderDialogShowCleanupTask(FolderDialogShowListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dialog.bgLayout.setAnimatingChild(null);
        owner.dialog.bgLayout.clearAnimation();
    }
}
