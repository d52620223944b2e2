package com.elrilia.nextlauncher.preference.activity;

import android.app.Activity;
import android.content.Intent;

import com.elrilia.nextlauncher.update.StatsReporter;

class FinishActivityRunnable implements Runnable {
    final DeskSettingIconActivity activity;

    FinishActivityRunnable(DeskSettingIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatsReporter.report(this.activity.getApplicationContext(), "set_004", null);
        // Settings are committed before the result is set, with the launching intent as data.
        this.activity.saveSettings();
        Intent data = this.activity.getIntent();
        this.activity.setResult(Activity.RESULT_OK, data);
        this.activity.finish();
    }
}
