/*
 * Cancel handler that resets the bind-to-main-screen switch to the activity's
 * pendingBindMainScreen when the dialog is cancelled instead of answered by a button.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class DockApplyCancelListener implements DialogInterface.OnCancelListener {
    final DeskSettingSceneDockActivity activity;

    DockApplyCancelListener(DeskSettingSceneDockActivity dockActivity) {
        activity = dockActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.dockBindMainScreenView.setChecked(activity.pendingBindMainScreen);
    }
}
