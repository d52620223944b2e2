/*
 * Runnable that shows the widget-loading toast. It then calls LauncherApplication.postMessage with
 * -1, itself, 2002, 0 and a one-element array holding null.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.ToastHelper;

class ShowLoadingTipTask
    implements Runnable
{

    final TabIconModelView tabView;

    ShowLoadingTipTask(TabIconModelView modelview)
    {
        tabView = modelview;
    }

    @Override
    public void run()
    {
        ToastHelper.show(R.string.tips_widget_loading);
        LauncherApplication.postMessage(-1, this, 2002, 0, new Object[] {
            null
        });
    }
}
