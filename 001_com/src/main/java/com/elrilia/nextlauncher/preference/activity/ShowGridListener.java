/*
 * Click handler that refreshes the mode summary; ShowGridCancelListener does the same when a
 * dialog is cancelled.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

class ShowGridListener implements View.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    ShowGridListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.updateModeSummary();
    }
}
