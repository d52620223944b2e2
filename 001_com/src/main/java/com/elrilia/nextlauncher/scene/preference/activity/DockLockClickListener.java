/*
 * Button handler that checks the dock-hide switch and passes the constructor's boolean to
 * updateDock with a second argument of true; the switch is checked regardless of that boolean.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class DockLockClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneDockActivity activity;
    final boolean enabled;

    DockLockClickListener(DeskSettingSceneDockActivity dockActivity, boolean allowed) {
        activity = dockActivity;
        enabled = allowed;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.dockHideView.setChecked(true);
        activity.deskSettings.updateDock(enabled, true);
    }
}
