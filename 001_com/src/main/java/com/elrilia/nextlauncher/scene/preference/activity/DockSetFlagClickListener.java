/*
 * Button handler that records the constructor's boolean as pendingBindMainScreen; the switch
 * changes only when the apply or cancel listeners copy that field into it.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class DockSetFlagClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneDockActivity activity;
    final boolean enabled;

    DockSetFlagClickListener(DeskSettingSceneDockActivity dockActivity, boolean allowed) {
        activity = dockActivity;
        enabled = allowed;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.pendingBindMainScreen = enabled;
    }
}
