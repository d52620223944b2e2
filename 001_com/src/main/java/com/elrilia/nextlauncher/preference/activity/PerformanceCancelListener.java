/*
 * Cancel handler that sets the permanent memory checkbox to the opposite of the captured value;
 * for example, true leaves it unchecked. Nothing is saved.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class PerformanceCancelListener implements DialogInterface.OnCancelListener {
    final DeskSettingPerformanceActivity activity;
    final boolean enabled;

    PerformanceCancelListener(DeskSettingPerformanceActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.memoryPermanent.setChecked(!this.enabled);
    }
}
