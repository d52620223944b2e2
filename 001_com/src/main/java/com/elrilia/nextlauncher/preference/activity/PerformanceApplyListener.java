/*
 * Confirm handler that writes the captured enabled value as the permanent memory setting.
 * PerformanceCancelListener is the cancel-side counterpart that sets the checkbox back.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class PerformanceApplyListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;
    final boolean enabled;

    PerformanceApplyListener(DeskSettingPerformanceActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.performanceState.setPermanentMemory(this.enabled, true);
    }
}
