/*
 * Click handler that applies a fixed high-quality-icon choice to the performance activity's state
 * and then saves it with SaveSettingsTask.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

class ApplyModeListener implements View.OnClickListener {
    final DeskSettingPerformanceActivity activity;
    final boolean enabled;

    ApplyModeListener(DeskSettingPerformanceActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        // The state is updated before the task starts, so the task, started with argument 1, sees
        // the new value.
        this.activity.performanceState.setHighQualityIcon(this.enabled, false);
        new SaveSettingsTask(this.activity, 1).execute(new Void[]{(Void) null});
    }
}
