/*
 * Confirm handler that turns debug mode on: it saves true through PrefManager, checks the switch,
 * then initialises and starts DebugUtils.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.util.DebugUtils;

class MemoryEnableConfirmListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    MemoryEnableConfirmListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrefManager.getInstance(this.activity).setDebugState(true);
        this.activity.debugSwitch.setChecked(true);
        // init runs before start on every confirm; MemoryClearConfirmListener calls only stop.
        DebugUtils.init();
        DebugUtils.start();
    }
}
