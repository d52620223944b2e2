/*
 * Confirm handler that switches permanent memory off. It unchecks the item, writes false to
 * performanceState, then calls refreshState.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.R;

class MemoryPermanentConfirmListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    MemoryPermanentConfirmListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.memoryPermanent.setChecked(false);
        this.activity.performanceState.setPermanentMemory(false, true);
        // Runs last so it reads the state that was just written.
        this.activity.refreshState();
    }
}
