/*
 * Dialog button handler that only unchecks the debug switch. Unlike MemoryClearConfirmListener, it
 * leaves the stored debug state and DebugUtils untouched.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class MemoryDisableListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    MemoryDisableListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.debugSwitch.setChecked(false);
    }
}
