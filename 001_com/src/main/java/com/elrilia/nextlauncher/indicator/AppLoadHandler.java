/*
 * Handler side of the edit layer's background load: when AppLoadThread sends message 100, it stops
 * and hides the spinner, builds an adapter for the grid of the current mode if needed, and syncs
 * the page indicator. Mode 0 fills the app grid from appList through availableList; mode 1 fills
 * the shortcut grid from shortcutList through pendingList. layer.loading is cleared only after
 * this work, so it stays true for the whole load.
 */
package com.elrilia.nextlauncher.indicator;

import android.os.Handler;
import android.os.Message;

import com.elrilia.nextlauncher.folder.FolderAppAdapter;

import java.util.ArrayList;
import com.go.gl.view.GLView;

class AppLoadHandler extends Handler {
    final SmartMenuEditLayer layer;

    AppLoadHandler(SmartMenuEditLayer smartMenuEditLayer) {
        this.layer = smartMenuEditLayer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Other message codes are ignored apart from the base Handler call above.
        if (msg.what == 100) {
            layer.progressBar.stopSpinning();
            layer.progressBar.setVisibility(GLView.INVISIBLE);
            if (layer.mode == 0) {
                // An adapter is built only when none exists, the current one has no items, or the
                // grid has none attached; otherwise the existing adapter and list are kept as they
                // are.
                if (layer.appAdapter == null
                        || layer.appAdapter.getCount() <= 0
                        || layer.appGrid.getGridAdapter() == null) {
                    // The target list is created once and reused, so the adapter built below wraps
                    // the same list object that later filter calls are given.
                    if (layer.availableList == null)
                        layer.availableList = new ArrayList<>();
                    // appList is the source and availableList the target of the filter; the
                    // adapter shows availableList.
                    layer.filterShortcuts(layer.appList,
                            layer.availableList);
                    layer.appAdapter = new FolderAppAdapter(
                            layer.getContext(), 0, layer.availableList, null);
                    ((FolderAppAdapter) layer.appAdapter)
                            .setUseComponentKey(true);
                    // The grid gets its adapter and reset pages before the indicator reads its
                    // page count below.
                    layer.appGrid.setGridAdapter(layer.appAdapter);
                    layer.appGrid.resetPages();
                    layer.appAdapter.notifyDataSetChanged();
                }
                // This runs even when the adapter was reused, so the indicator always matches the
                // grid's page count and current page.
                layer.indicator.setPageCount(layer.appGrid
                        .getPageCount());
                layer.indicator.setCurrentPage(layer.appGrid
                        .getCurrentPage());
            } else if (layer.mode == 1) {
                // Same rule as mode 0, applied to the shortcut grid and its adapter.
                if (layer.shortcutAdapter == null
                        || layer.shortcutAdapter.getCount() <= 0
                        || layer.shortcutGrid.getGridAdapter() == null) {
                    if (layer.pendingList == null)
                        layer.pendingList = new ArrayList<>();
                    layer.filterShortcuts(layer.shortcutList,
                            layer.pendingList);
                    layer.shortcutAdapter = new FolderAppAdapter(
                            layer.getContext(), 0, layer.pendingList, null);
                    ((FolderAppAdapter) layer.shortcutAdapter)
                            .setUseComponentKey(true);
                    layer.shortcutGrid.setGridAdapter(layer.shortcutAdapter);
                    layer.shortcutGrid.resetPages();
                    layer.shortcutAdapter.notifyDataSetChanged();
                }
                layer.indicator.setPageCount(layer.shortcutGrid
                        .getPageCount());
                layer.indicator.setCurrentPage(layer.shortcutGrid
                        .getCurrentPage());
            }
            // Cleared last, after the grid and indicator are updated.
            layer.loading = false;
        }
    }

}
