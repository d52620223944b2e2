/*
 * Click handler for a performance mode choice. It records its item index as performanceModeValue,
 * then starts SaveSettingsTask with argument 0 to persist it.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

class ItemSelectListener implements View.OnClickListener {
    final DeskSettingPerformanceActivity activity;
    final int index;

    ItemSelectListener(DeskSettingPerformanceActivity activity, int itemIndex) {
        this.activity = activity;
        this.index = itemIndex;
    }

    @Override
    public void onClick(View v) {
        this.activity.performanceModeValue = this.index;
        new SaveSettingsTask(this.activity, 0).execute(new Void[]{(Void) null});
    }
}
