/*
 * When the menu's gather animation finishes, asks the indicator to hide the menu, passing true and
 * the stored action, which runs once hiding completes.
 */
package com.elrilia.nextlauncher.indicator;

import com.elrilia.gl.widget.ext.FolderGatherCallback;

class EditLayerToggleListener implements FolderGatherCallback {
    final SmartMenu menu;
    final SmartIndicator indicator;
    final ActionCallback callback;
    EditLayerToggleListener(SmartMenu smartMenu,SmartIndicator indicator, ActionCallback callback) {
        this.menu = smartMenu;
        this.indicator = indicator;
        this.callback = callback;
    }

    @Override
    public void onGatherFinished() {
        indicator.hideMenuWithCallback(true,callback);
    }
}
