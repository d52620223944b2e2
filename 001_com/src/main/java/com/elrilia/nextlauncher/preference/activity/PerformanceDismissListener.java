/*
 * Button handler that only unchecks the debug switch; like MemoryDisableListener, it leaves the
 * stored debug state alone.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class PerformanceDismissListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    PerformanceDismissListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.debugSwitch.setChecked(false);
    }
}
