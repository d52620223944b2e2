/*
 * Button handler that dismisses the dialog delivering the click, whatever button index is passed,
 * and touches no dock state.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class DockDismissClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneDockActivity activity;

    DockDismissClickListener(DeskSettingSceneDockActivity dockActivity) {
        activity = dockActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
