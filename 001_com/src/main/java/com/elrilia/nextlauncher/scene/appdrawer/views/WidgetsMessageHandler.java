/*
 * Handler for the widgets view. On message 0, which ReloadRunnable sends after loading, it hands
 * the loaded items to the inner grid view. Other messages are ignored. The no-argument constructor
 * binds it to the Looper of the thread that creates it.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.os.Handler;
import android.os.Message;

class WidgetsMessageHandler extends Handler {
    final Appdrawer3DWidgetsView gridView;

    WidgetsMessageHandler(final Appdrawer3DWidgetsView gridView) {
        super();
        this.gridView = gridView;
    }

    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                gridView.mGridView.setData(gridView.mItems);
                break;
        }
    }
}
