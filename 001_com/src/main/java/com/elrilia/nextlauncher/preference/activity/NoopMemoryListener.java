/*
 * Button handler for the performance activity whose click changes no state; any closing comes from
 * the dialog itself.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class NoopMemoryListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    NoopMemoryListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
