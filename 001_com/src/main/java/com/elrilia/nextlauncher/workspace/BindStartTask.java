/*
 * Signals the launcher that a bind pass is starting; the loader posts it before any item task and
 * skips the call when the model yields no launcher.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.framework.DataChangeListener;

class BindStartTask implements Runnable {
    final WorkspaceLoader loader;
    final DataChangeListener launcher;

    BindStartTask(WorkspaceLoader loader, DataChangeListener launcher) {
        this.loader = loader;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        DataChangeListener launcherRef = loader.model.getActiveLauncher(launcher);
        if (launcherRef != null)
            launcherRef.onBindStart();
    }
}
