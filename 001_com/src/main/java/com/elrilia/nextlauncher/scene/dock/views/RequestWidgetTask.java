/*
 * Runnable that calls LauncherApplication.postMessage with -1, itself, 2003, 0 and a one-element
 * array holding null.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import com.elrilia.framework.LauncherApplication;

class RequestWidgetTask
    implements Runnable
{

    final TabIconModelView tabView;

    RequestWidgetTask(TabIconModelView modelview)
    {
        tabView = modelview;
    }

    @Override
    public void run()
    {
        LauncherApplication.postMessage(-1, this, 2003, 0, new Object[] {
            null
        });
    }
}
