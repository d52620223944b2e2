/*
 * Confirm handler that stores the captured high performance value, then ends the activity with
 * result code 102 and no data.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class PerformanceSaveExitListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;
    final boolean enabled;

    PerformanceSaveExitListener(DeskSettingPerformanceActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The value is saved before finishing, so it is stored before the caller gets the result.
        this.activity.performanceState.setHighPerformance(this.enabled);
        this.activity.setResult(102);
        this.activity.finish();
    }
}
