/*
 * Confirms a screen-lock change: resets the checkbox to the activity's current flag, stores the
 * requested value in the screen-lock settings, and saves them asynchronously.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class AdvancedScreenLockClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneAdvancedActivity activity;
    final boolean enabled;

    AdvancedScreenLockClickListener(DeskSettingSceneAdvancedActivity advancedActivity, boolean allowed) {
        activity = advancedActivity;
        enabled = allowed;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.mScreenLockItem.setChecked(activity.mScreenLocked);
        boolean changed = activity.mScreenLockSettings.setScreenLocked(enabled);
        activity.mLauncherSettings.saveEntityPrefsAsync(activity.mScreenLockSettings);

        // setScreenLocked reports whether the value changed; requesting true when already true
        // skips setValue, though the asynchronous save above still runs.
        if (changed) {
            activity.mLauncherSettings.setValue("ScreenLocked",
                Boolean.valueOf(activity.mScreenLockSettings.isScreenLocked()));
        }
    }
}
