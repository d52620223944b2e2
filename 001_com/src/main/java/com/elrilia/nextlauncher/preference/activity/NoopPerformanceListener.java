/*
 * Another performance-activity button handler whose click changes no state, leaving any closing to
 * the dialog itself.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class NoopPerformanceListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    NoopPerformanceListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
