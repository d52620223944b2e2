/*
 * Loads apps for the folder's app-selection view on a background thread and posts the result back
 * to that view. The provider's items are copied under the provider's lock, and the saved selection
 * is restored. Items are sorted by title unless the provider is a dock request of type 2 or 4,
 * then filtered through removeOpenedActivities. A refresh merges extraApps into the grid's
 * selection.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.nextlauncher.dock.action.DockActionRequest;
import com.elrilia.util.ItemComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示所有程序的Thread
 */
class FolderAppLoader extends Thread {
    /**
     * Starts equal to requestId. LoadResultTask compares it with the view's latestRequestId, so a
     * stale load never reaches the grid.
     */
    long timestamp;
    final FolderSelectAppView selectView;
    final long requestId;
    final boolean refresh;
    final ArrayList extraApps;

    FolderAppLoader(FolderSelectAppView selectView, long id, boolean refresh, ArrayList extraApps) {
        this.selectView = selectView;
        requestId = id;
        this.refresh = refresh;
        this.extraApps = extraApps;
        timestamp = requestId;
    }

    public void run() {
        List apps = new ArrayList();
        // Copying under the provider's lock lets the sort below change a private list instead of
        // the shared one.
        synchronized (selectView.dataProvider) {
            apps.addAll(selectView.dataProvider.getItems());
        }

        if (selectView.savedSelection != null)
            selectView.selectedApps = new ArrayList(
                    selectView.savedSelection);
        else
            selectView.selectedApps = null;

        if (apps.size() > 0) {
            boolean isDockRequest = selectView.dataProvider instanceof DockActionRequest;
            int dockType = -1;
            if (isDockRequest)
                dockType = ((DockActionRequest) selectView.dataProvider).getType();

            if (!isDockRequest || (dockType != 2 && dockType != 4)) {
                ItemComparator.sort(apps, "getTitle", null, null, "ASC");
            }
            apps = selectView.removeOpenedActivities(apps, selectView.selectedApps);
        } else {
            // With no provider items, the saved selection, if any, becomes the result.
            apps = selectView.selectedApps != null ? selectView.selectedApps : apps;
        }

        if (refresh) {
            if (extraApps != null) {
                selectView.appGridView.addSelectedItems(extraApps);
            }
            selectView.selectedApps = selectView.appGridView.getSelectedItems();
        }

        selectView.post(new LoadResultTask(this, apps));
    }
}
