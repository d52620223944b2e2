/*
 * Tells the launcher that the whole load and bind pass is done, looking it up through the model
 * when the task runs and skipping the call if none is returned.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.framework.DataChangeListener;

class BindFinishTask implements Runnable {
    final WorkspaceLoader loader;
    final DataChangeListener launcher;

    BindFinishTask(WorkspaceLoader loader, DataChangeListener launcher) {
        this.loader = loader;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        DataChangeListener launcherRef = loader.model.getActiveLauncher(launcher);
        if (launcherRef != null)
            launcherRef.onBindFinished();
    }
}
