/*
 * Hands the loaded screen list to the launcher, looking the launcher up through the model when the
 * task runs and doing nothing if none is returned.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.framework.DataChangeListener;

import java.util.ArrayList;

class BindScreensTask implements Runnable {
    final WorkspaceLoader loader;
    final DataChangeListener launcher;
    /**
     * The same list object the loader filled in loadScreens; it is passed on as it is.
     */
    final ArrayList screens;

    BindScreensTask(WorkspaceLoader loader, DataChangeListener launcher,
            ArrayList screens) {
        this.loader = loader;
        this.launcher = launcher;
        this.screens = screens;
    }

    @Override
    public void run() {
        DataChangeListener launcherRef = loader.model.getActiveLauncher(launcher);
        if (launcherRef != null)
            launcherRef.onScreensLoaded(screens);
    }
}
