/*
 * Reloads the current theme and then all apps for the owner, holding the owner's dataHelper lock
 * so both steps run as one unit.
 */
package com.elrilia.framework;

import android.content.Context;

public class LoadDataThread
        implements Runnable {
    final LauncherDataManagerImpl owner;
    Context context;

    LoadDataThread(LauncherDataManagerImpl m, Context con) {
        this.owner = m;
        this.context = con;
    }

    @Override
    public void run() {
        // loaded is cleared before the lock is taken and set only after loadAllApps returns, so it
        // stays false while the reload is under way.
        owner.loaded = false;
    	synchronized (owner.dataHelper) {
    	    ThemeManager.getInstance().reloadCurrentTheme();

            owner.loadAllApps(context);
            owner. loaded = true;
        }
    }
}
