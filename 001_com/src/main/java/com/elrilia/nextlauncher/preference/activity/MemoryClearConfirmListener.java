/*
 * Confirm handler that turns debug mode off. It stores false through PrefManager, unchecks the
 * switch and stops DebugUtils, the reverse of MemoryEnableConfirmListener.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.util.DebugUtils;

class MemoryClearConfirmListener implements DialogInterface.OnClickListener {
    final DeskSettingPerformanceActivity activity;

    MemoryClearConfirmListener(DeskSettingPerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is written first, so it is already saved as off before stop runs.
        PrefManager.getInstance(this.activity).setDebugState(false);
        this.activity.debugSwitch.setChecked(false);
        DebugUtils.stop();
    }
}
