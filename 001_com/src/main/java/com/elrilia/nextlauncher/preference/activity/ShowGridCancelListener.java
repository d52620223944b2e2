/*
 * Cancel handler that refreshes the performance activity's mode summary, so the summary is current
 * even after a cancelled dialog.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class ShowGridCancelListener implements DialogInterface.OnCancelListener {
    final DeskSettingPerformanceActivity activity;

    ShowGridCancelListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.updateModeSummary();
    }
}
