/*
 * Button handler that discards the pending dock count by copying savedDockCount back into
 * pendingDockCount, then shows the string given at construction in the count view.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class DockDefaultClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneDockActivity activity;
    final String value;

    DockDefaultClickListener(DeskSettingSceneDockActivity dockActivity, String dockValue) {
        activity = dockActivity;
        value = dockValue;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.pendingDockCount = activity.savedDockCount;
        activity.dockCountView.setValueText(value);
    }
}
