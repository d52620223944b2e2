/*
 * Runnable that asks GLContentView to clean up the grid view's cleanupTarget, which is read when
 * the task runs.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.view.GLContentView;

class FolderGridCleanupTask implements Runnable {

    final FolderGridView gridView;

    FolderGridCleanupTask(FolderGridView view) {
        gridView = view;
    }

    @Override
    public void run() {
        GLContentView.requestCleanUp(gridView.cleanupTarget);
    }
}
