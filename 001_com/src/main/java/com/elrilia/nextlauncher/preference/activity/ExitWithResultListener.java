/*
 * Dialog button handler that ends the performance activity with result code 102 and no data, so
 * the caller receives that code in its activity-result callback.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class ExitWithResultListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    ExitWithResultListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.setResult(102, null);
        this.activity.finish();
    }
}
