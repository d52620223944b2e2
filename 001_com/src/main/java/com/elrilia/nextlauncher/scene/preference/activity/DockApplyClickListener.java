/*
 * Button handler that copies the activity's pendingBindMainScreen into the bind-to-main-screen
 * switch, whatever button index is passed, so the view matches the pending choice.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class DockApplyClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneDockActivity activity;

    DockApplyClickListener(DeskSettingSceneDockActivity dockActivity) {
        activity = dockActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.dockBindMainScreenView.setChecked(activity.pendingBindMainScreen);
    }
}
