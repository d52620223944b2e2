/*
 * Last step of restoring the arrangement, posted through the drawer after ArrangeReverseRunnable's
 * restore call returns. It refreshes the grid, reloads apps and runs pending data tasks. When both
 * the dock and the grid exist, it sets the dock's indicator from the grid's row count and current
 * screen. Then it hides the restore progress.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

class ArrangeReverseDoneRunnable implements Runnable {
    final ArrangeReverseRunnable parent;

    ArrangeReverseDoneRunnable(ArrangeReverseRunnable reverseRunnable) {
        parent = reverseRunnable;
    }

    @Override
    public void run() {
        parent.listener.appdrawer.refreshAppGridView();
        parent.listener.appdrawer.dataManager.reloadApps();
        parent.listener.appdrawer.dataManager.runPendingTask();
        if ((parent.listener.appdrawer.dock != null) && (parent.listener.appdrawer.appGridView != null)) {
            parent.listener.appdrawer.dock.setAppsIndicatorTotal(parent.listener.appdrawer.appGridView.getRowCount());
            parent.listener.appdrawer.dock.setAppsIndicatorCurrent(parent.listener.appdrawer.appGridView.getCurrentScreen());
        }
        parent.listener.appdrawer.hideArrangeRestoreProgress();
    }
}
