/*
 * Sets the content view's background alpha back to 255 when run.
 */
package com.elrilia.nextlauncher.folder;

class ResetBackgroundTask implements Runnable {
    final FolderSelectAppView view;

    ResetBackgroundTask(FolderSelectAppView view) {
        this.view = view;
    }

    public void run() {
        view.getContentView().getBackground().setAlpha(255);
    }
}
