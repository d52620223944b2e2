/*
 * Runnable whose run only calls the dock activity's showProgressDialog, so that call can be handed
 * to anything accepting a Runnable.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

class DockRefreshRunnable implements Runnable {
    final DeskSettingSceneDockActivity activity;

    DockRefreshRunnable(DeskSettingSceneDockActivity dockActivity) {
        activity = dockActivity;
    }

    @Override
    public void run() {
        activity.showProgressDialog();
    }
}
