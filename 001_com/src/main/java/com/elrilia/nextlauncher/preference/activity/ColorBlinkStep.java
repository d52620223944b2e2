/*
 * One UI-thread step of the scene entry's blink. It uses the activity's pendingCount as a
 * two-state flag and flips the title colour each time it runs.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.nextlauncher.R;

class ColorBlinkStep implements Runnable {
    final ColorBlinkTask task;

    ColorBlinkStep(ColorBlinkTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Toggle the scene entry between the light and normal text colour
        if (this.task.activity.pendingCount == 0) {
            // Values other than 0 and 1 match neither branch, so the colour stays as it is until
            // pendingCount returns to 0 or 1.
            this.task.activity.pendingCount = 1;
            this.task.activity.settingScene.setTitleColor(R.color.text_color_light);
        } else if (this.task.activity.pendingCount == 1) {
            this.task.activity.pendingCount = 0;
            this.task.activity.settingScene.setTitleColor(R.color.text_color);
        }
    }
}
