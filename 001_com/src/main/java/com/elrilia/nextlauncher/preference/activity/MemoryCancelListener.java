/*
 * Cancel handler that unchecks the debug switch, so a cancelled dialog leaves it off; no stored
 * preference or debug state is changed.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class MemoryCancelListener implements DialogInterface.OnCancelListener {
    final DeskSettingPerformanceActivity activity;

    MemoryCancelListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.debugSwitch.setChecked(false);
    }
}
