/*
 * Confirm handler that stores the captured high performance value and keeps the activity open.
 * PerformanceSaveExitListener also sets result 102 and finishes.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class PerformanceSaveListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;
    final boolean enabled;

    PerformanceSaveListener(DeskSettingPerformanceActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.performanceState.setHighPerformance(this.enabled);
    }
}
