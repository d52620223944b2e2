/*
 * Timer callback that hands each blink step to the UI thread, because the timer runs off that
 * thread and view colours must change on it.
 */
package com.elrilia.nextlauncher.preference.activity;

import java.util.TimerTask;

class ColorBlinkTask extends TimerTask {
    final DeskSettingMainActivity activity;

    ColorBlinkTask(DeskSettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ColorBlinkStep(this));
    }
}
