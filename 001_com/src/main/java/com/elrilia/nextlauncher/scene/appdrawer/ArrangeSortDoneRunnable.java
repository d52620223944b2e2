/*
 * Last step of sorting, posted through the drawer once ArrangeSortRunnable's arrange call returns.
 * It fetches the items sorted by the configured order and hands them to the drawer. It then
 * updates the edit-mode layout, the loaded flag and the dock indicator, and hides the progress
 * display.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;

import java.util.ArrayList;

class ArrangeSortDoneRunnable implements Runnable {
    final ArrangeSortRunnable parent;

    ArrangeSortDoneRunnable(ArrangeSortRunnable sortRunnable) {
        parent = sortRunnable;
    }

    @Override
    public void run() {
        // The order is read from settings when this runs, not passed in by the caller.
        int i = AppDrawerSetting.getInstance().getCurrentOrder();
        ArrayList sortedItems = AppdrawerSortManager.getInstance().getSortedItems(i);
        parent.listener.appdrawer.setAppData(sortedItems);
        // the grid takes the new adapter, as after the default sort
        parent.listener.appdrawer.onVisibilityChanged(true);
        // Edit mode is relaid out only if the grid is still animating after the new data is set.
        if (parent.listener.appdrawer.appGridView != null && parent.listener.appdrawer.appGridView.isAnimating()) {
            parent.listener.appdrawer.appGridView.relayoutEditMode();
        }
        parent.listener.appdrawer.setAppsLoaded(true);
        if ((parent.listener.appdrawer.dock != null) && (parent.listener.appdrawer.appGridView != null)) {
            parent.listener.appdrawer.dock.setAppsIndicatorTotal(parent.listener.appdrawer.appGridView.getRowCount());
            parent.listener.appdrawer.dock.setAppsIndicatorCurrent(parent.listener.appdrawer.appGridView.getCurrentScreen());
        }
        parent.listener.appdrawer.hideArrangeProgress();
    }
}
