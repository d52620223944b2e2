/*
 * Reloads the widgets view's items, then sends its handler message 0 so the loaded items are
 * pushed into the inner grid.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

class ReloadRunnable implements Runnable {
    final Appdrawer3DWidgetsView gridView;

    ReloadRunnable(final Appdrawer3DWidgetsView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void run() {
        // Cleared before loading, so another reload can be scheduled while this one runs.
        gridView.mPostScheduled = false;
        gridView.loadItems(gridView.mContext);
        gridView.mHandler.sendEmptyMessage(0);
    }
}
