/*
 * Cancel handler that sets the high performance checkbox to the opposite of the captured value, so
 * a cancelled change to true shows unchecked. Nothing is saved.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class PerformanceCancelReverseListener implements DialogInterface.OnCancelListener {
    final DeskSettingPerformanceActivity activity;
    final boolean enabled;

    PerformanceCancelReverseListener(DeskSettingPerformanceActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.highPerformance.setChecked(!this.enabled);
    }
}
