/*
 * Runnable that, when run, posts a FolderSelectRunnable built around itself to the grid. The
 * folder selection therefore runs on a later turn of the grid's queue rather than inside whoever
 * ran this task.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.elrilia.data.UserFolderInfo;

/**
 * Opens the folder picked in the grid once the grid is ready; the work is posted to the grid so
 * it runs after the current layout pass.
 */
class FolderSelectTask implements Runnable {
    final Appdrawer3DGridView gridView;
    final UserFolderInfo folder;

    FolderSelectTask(final Appdrawer3DGridView gridView, UserFolderInfo folder) {
        this.gridView = gridView;
        this.folder = folder;
    }

    @Override
    public void run() {
        gridView.post(new FolderSelectRunnable(this));
    }
}
