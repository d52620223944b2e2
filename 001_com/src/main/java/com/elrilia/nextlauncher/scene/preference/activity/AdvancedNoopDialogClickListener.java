/*
 * Second click handler with an empty onClick, so pressing the button it is attached to changes no
 * activity or settings state.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class AdvancedNoopDialogClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneAdvancedActivity activity;

    AdvancedNoopDialogClickListener(DeskSettingSceneAdvancedActivity advancedActivity) {
        activity = advancedActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
