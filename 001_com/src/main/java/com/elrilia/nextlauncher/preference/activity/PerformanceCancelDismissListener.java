/*
 * Cancel handler that unchecks the debug switch; it does on cancel what PerformanceDismissListener
 * does on a button click.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class PerformanceCancelDismissListener implements DialogInterface.OnCancelListener {
    final DeskSettingPerformanceActivity activity;

    PerformanceCancelDismissListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.debugSwitch.setChecked(false);
    }
}
