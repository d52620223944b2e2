/*
 * Runnable that calls refreshGrid(true) on the given grid view each time it runs.
 */
package com.elrilia.nextlauncher.folder;

class FolderGridRefreshTask implements Runnable {

    final FolderGridView gridView;

    FolderGridRefreshTask(FolderGridView view) {
        gridView = view;
    }

    @Override
    public void run() {
        gridView.refreshGrid(true);
    }
}
