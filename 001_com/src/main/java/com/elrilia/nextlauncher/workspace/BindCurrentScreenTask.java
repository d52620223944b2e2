/*
 * Runs, under the loader's lock, the step that moves held-back widgets into the bound list by
 * distance from the given screen and then schedules their delayed bind, doing nothing once the
 * loader is stopped.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.framework.DataChangeListener;

class BindCurrentScreenTask implements Runnable {
    final WorkspaceLoader loader;
    final DataChangeListener launcher;
    final int screenIndex;

    BindCurrentScreenTask(WorkspaceLoader loader, DataChangeListener launcher,
            int screenIndex) {
        this.loader = loader;
        this.launcher = launcher;
        this.screenIndex = screenIndex;
    }

    @Override
    public void run() {
        // stop() takes the same lock, so it cannot clear the held lists or cancel the delayed bind
        // while collection is halfway through.
        synchronized (loader) {
            if (!loader.stopped) {
                DataChangeListener launcherRef = loader.model
                        .getActiveLauncher(launcher);
                loader.collectNearbyItems(screenIndex, launcherRef);
                loader.scheduleBind(launcherRef);
            }
        }
    }
}
