package com.elrilia.nextlauncher.indicator;

import com.elrilia.gl.widget.ext.FolderGatherCallback;

class EditLayerToggleListener implements FolderGatherCallback {
    final SmartMenu menu;
    final SmartIndicator indicator;
    final ActionCallback callback;
    EditLayerToggleListener(SmartMenu smartMenu,SmartIndicator i, ActionCallback cb) {
        this.menu = smartMenu;
        this.indicator = i;
        this.callback = cb;
    }

    @Override
    public void onGatherFinished() {
        indicator.hideMenuWithCallback(true,callback);
    }
}
