/*
 * Runs on the select view's queue to hand a loader's app list to the grid. For example, if loaders
 * for requests 5 and 6 finish and latestRequestId is 6, only the second one publishes.
 */
package com.elrilia.nextlauncher.folder;

import java.util.List;

class LoadResultTask implements Runnable {
    final FolderAppLoader loader;
    final List apps;

    LoadResultTask(FolderAppLoader loader, List apps) {
        this.loader = loader;
        this.apps = apps;
    }

    public void run() {
        // only the most recent load request may publish its result
        if (loader.timestamp == loader.selectView.latestRequestId) {
            loader.selectView.onLoadFinished();
            if (apps != null)
                loader.selectView.setGridViewItems(apps);
        }
    }
}
