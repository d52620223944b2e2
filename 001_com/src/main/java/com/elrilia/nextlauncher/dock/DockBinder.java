/*
 * Runs as a task posted through the dock model's operator and hands the model's loaded dock items
 * to a listener.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.framework.DataChangeListener;
import com.elrilia.util.DebugLog;

class DockBinder implements Runnable {

    final DataChangeListener callbacks;
    final DockLoader loader;

    DockBinder(DockLoader loader, DataChangeListener callbacks) {
        this.loader = loader;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        // The listener captured at posting time is passed to tryGetCallbacks, and binding happens
        // only if that call returns a non-null listener.
        final DataChangeListener callbacks = loader.dock.tryGetCallbacks(this.callbacks);
        if (DebugLog.isEnabled()) {
            DebugLog.log(loader.dock.getClass(), "bindDockItems.run", "callbacks=" + callbacks);
        }

        if (callbacks != null) {
            callbacks.bindDockItems(loader.dock.mDockItemInfos);
        }
    }
}
