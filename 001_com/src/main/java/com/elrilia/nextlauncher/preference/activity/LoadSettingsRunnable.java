/*
 * Loads the desktop preferences into the main activity and applies their stored orientation. The
 * field unusedCounter holds that orientation value between the read and the setOrientation call.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.framework.LauncherApplication;

class LoadSettingsRunnable implements Runnable {
    final DeskSettingMainActivity activity;

    LoadSettingsRunnable(DeskSettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.productManualsConfig = LauncherApplication.getSettingsManager().getDesktopPrefs();
        this.activity.unusedCounter = this.activity.productManualsConfig.getOrientation();
        this.activity.setOrientation(this.activity.unusedCounter);
    }
}
