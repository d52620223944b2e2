/*
 * Click handler whose onClick does nothing, so a press changes no state; the stored activity
 * reference is not read here.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class AdvancedNoopClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneAdvancedActivity activity;

    AdvancedNoopClickListener(DeskSettingSceneAdvancedActivity advancedActivity) {
        activity = advancedActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
