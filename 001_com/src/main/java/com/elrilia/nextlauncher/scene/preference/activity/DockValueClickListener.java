/*
 * Button handler that parses its stored string into pendingDockCount and shows the same string; a
 * non-numeric string throws NumberFormatException before the view changes.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class DockValueClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneDockActivity activity;
    final String value;

    DockValueClickListener(DeskSettingSceneDockActivity dockActivity, String dockValue) {
        activity = dockActivity;
        value = dockValue;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.pendingDockCount = Integer.parseInt(value);
        activity.dockCountView.setValueText(value);
    }
}
