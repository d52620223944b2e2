/*
 * Background thread that loads the widget items. It then sends empty message 0 to the view's
 * handler, so the result is handled on that handler's thread.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class WidgetLoadThread extends Thread {
    final Appdrawer3DWidgetsView widgets;

    WidgetLoadThread(Appdrawer3DWidgetsView widgets) {
        this.widgets = widgets;
    }

    @Override
    public void run() {
        widgets.loadItems(widgets.mContext);
        widgets.mHandler.sendEmptyMessage(0);
    }
}
