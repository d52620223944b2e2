/*
 * Loads dock data and then posts a binding task. run first has the data manager load apps,
 * shortcuts, folders, widgets and the item store. It then loads the dock items once per model,
 * guarded by mDockLoaded, checks each item, and deletes and renumbers the invalid ones. Finally it
 * posts a DockBinder through the model's operator. stop sets a flag that the steps check between
 * stages, so a stopped load neither marks the dock as loaded nor binds.
 */
package com.elrilia.nextlauncher.dock;

import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.LiveFolderInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.DataChangeListener;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.appdrawer.AppDrawerModelImpl;
import com.elrilia.util.DebugLog;

import java.text.MessageFormat;
import java.util.ArrayList;

class DockLoader implements Runnable {

    /**
     * Set only by stop. It is checked at the start of run, after loading, during item checks and
     * before binding.
     */
    private boolean mStopped;
    final DockDataModel dock;

    DockLoader(final DockDataModel dock) {
        this.dock = dock;
        mStopped = false;
    }

    private void removeInvalidItems(final ArrayList<Long> removeList) {
        // Each listed id is deleted from the list and the store. The remaining items are then
        // renumbered 0..N-1 in list order and saved. For example, removing the item at 1 from
        // slots 0..3 leaves 0, 1, 2.
        if (dock.mDockItemInfos != null && removeList != null && removeList.size() > 0) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(getClass(), "removeInvalidItems", "removeList=" + removeList);
            }

            for (Long id : removeList) {
                DockItemInfo itemInfo = findItemById(id);
                if (itemInfo != null) {
                    dock.mDockItemInfos.remove(itemInfo);
                    dock.deleteItem(itemInfo);
                }
            }

            int N = dock.mDockItemInfos.size();
            for (int i = 0; i < N; i++) {
                DockItemInfo itemInfo = (DockItemInfo) dock.mDockItemInfos.get(i);
                itemInfo.index = i;
                dock.updateItem(itemInfo);
            }
        }
    }

    private void loadAndBindDock() {
        // mDockLoaded is set only when loading ends without a stop, so a stopped load is repeated
        // on the next run. Binding happens even when the data was already loaded.
        if (!dock.mDockLoaded) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(dock.getClass(), "loadAndBindDock", "try loadDockData, mStopped=" + mStopped);
            }
            loadDockData();
            if (mStopped) {
                return;
            }

            dock.mDockLoaded = true;
        }

        // Bind the dock items
        if (DebugLog.isEnabled()) {
            DebugLog.log(dock.getClass(), "loadAndBindDock", "try bindDockItems");
        }
        bindDockItems();
    }

    private void loadDockData() {
        dock.mDockItemInfos = dock.loadDockItemInfos();
        // Item checks need a non-empty list and an operator. Otherwise the loaded list is kept
        // unchanged.
        if (dock.mDockItemInfos != null && dock.mDockItemInfos.size() > 0 && dock.mOperator != null && !mStopped) {
            if (DebugLog.isEnabled()) {
                DebugLog.log(dock.getClass(), "loadDockData", MessageFormat.format(
                        "mDockItemInfos[size={0}]={1}",
                        dock.mDockItemInfos.size(), dock.mDockItemInfos));
            }

            // Ids are collected and removed after the loop, because removing from the list during
            // the for-each would throw ConcurrentModificationException.
            ArrayList<Long> itemsToRemove = new ArrayList<Long>();
            for (DockItemInfo itemInfo : (ArrayList<DockItemInfo>) dock.mDockItemInfos) {
                // A stop skips the remaining items, but the ids already collected are still
                // removed afterwards.
                if (itemInfo == null || mStopped) {
                    continue;
                }

                ItemInfo info = itemInfo.changeToItemInfo();
                if (info == null) {
                    continue;
                }

                // Type 1 gets its icon from the cache and has it reloaded by the operator; a
                // default icon marks it unavailable, and a missing intent queues it for removal.
                // Type 2 has its visibility updated. Type 3 without an intent is queued for
                // removal. Other types are left as loaded.
                switch (info.itemType) {
                    case 1:
                        final ShortcutInfo shortcutInfo = (ShortcutInfo) info;
                        shortcutInfo.setIcon(LauncherApplication.getAppIconCache().getIcon(shortcutInfo));
                        dock.mOperator.reloadIcon(shortcutInfo);
                        // the icon is not a custom one
                        if (LauncherApplication.getAppIconCache().isDefaultIcon(shortcutInfo.getIcon())) {
                            shortcutInfo.available = false;
                        }

                        if (shortcutInfo.intent != null) {
                            itemInfo.initDataByItemInfo(shortcutInfo);
                        } else {
                            itemsToRemove.add(info.id);
                            continue;
                        }

                        break;
                    case 2:
                        final UserFolderInfo folderInfo = (UserFolderInfo) info;
                        dock.mOperator.updateFolderVisibility(folderInfo, false);
                        itemInfo.initDataByItemInfo(folderInfo);
                        break;
                    case 3:
                        final LiveFolderInfo liveFolderInfo = (LiveFolderInfo) info;
                        if (liveFolderInfo.intent != null) {
                            itemInfo.initDataByItemInfo(liveFolderInfo);
                        } else {
                            itemsToRemove.add(liveFolderInfo.id);
                            continue;
                        }
                        break;
                }
            }

            removeInvalidItems(itemsToRemove);
        } else if (DebugLog.isEnabled()){
            DebugLog.log(dock.getClass(), "loadDockData", "do nothing and return");
        }
    }

    private void bindDockItems() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(getClass(), "bindDockItems", "mCallbackRef=" + dock.mCallbackRef);
        }

        // A binder is posted only when mCallbackRef still holds a listener, the loader is not
        // stopped and an operator exists. In every other case the method returns without binding.
        if (dock.mCallbackRef == null) {
            return;
        }

        final DataChangeListener oldCallbacks = (DataChangeListener) dock.mCallbackRef.get();
        if (DebugLog.isEnabled()) {
            DebugLog.log(getClass(), "bindDockItems", MessageFormat.format(
                    "oldCcallbacks={0},mOperator={1},mStopped={2}",
                    oldCallbacks, dock.mOperator, mStopped));
        }

        if (oldCallbacks == null) {
            return;
        }

        if (mStopped) {
            return;
        }

        if (dock.mOperator != null && !mStopped) {
            dock.mOperator.postTask(new DockBinder(this, oldCallbacks));
        }
    }

    public DockItemInfo findItemById(Long id) {
        // Linear scan that returns the first non-null item with the given id, or null.
        if (dock.mDockItemInfos != null) {
            for (DockItemInfo itemInfo : (ArrayList<DockItemInfo>) dock.mDockItemInfos) {
                if (itemInfo == null) {
                    continue;
                }
                if (itemInfo.id == id) {
                    return itemInfo;
                }
            }
        }
        return null;
    }

    public void stop() {
        // Sets the flag under this loader's lock and wakes one thread waiting on it, if any.
        // Running steps see the flag only at their next check.
        synchronized (this) {
            mStopped = true;
            notify();
        }
    }

    @Override
    public void run() {
        if (mStopped) {
            return;
        }

        // These loads run every time run is called and come before the dock step, even when the
        // dock is already loaded.
        LauncherApplication.getDataManager().loadApps();
        LauncherApplication.getDataManager().loadShortcuts();
        LauncherApplication.getDataManager().loadFolders();
        LauncherApplication.getDataManager().loadWidgets();

        ((AppDrawerModelImpl) LauncherApplication.getDataManager().getItemStore()).load();

        loadAndBindDock();
    }
}
