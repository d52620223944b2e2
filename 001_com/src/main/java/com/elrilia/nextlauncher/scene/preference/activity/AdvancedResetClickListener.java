/*
 * Button handler that clears the default-launcher choice and then re-reads it, so the activity's
 * checkbox reflects the real state after clearing.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

import com.elrilia.util.CompatUtils;

class AdvancedResetClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneAdvancedActivity activity;

    AdvancedResetClickListener(DeskSettingSceneAdvancedActivity advancedActivity) {
        activity = advancedActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        com.elrilia.util.CompatUtils.clearDefaultLauncher(activity);
        // Re-querying rather than setting false keeps the checkbox correct if clearing did not
        // take effect.
        activity.mDefaultLauncherItem.setChecked(CompatUtils.isDefaultLauncher(activity));
    }
}
