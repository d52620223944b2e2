/*
 * Confirm handler that turns auto alignment on: it checks the visible item, records the flag on
 * the activity, and then stores it through effectPrefs.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DeskSettingIconActivity activity;

    ConfirmClickListener(DeskSettingIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.autoAlignmentItem.setChecked(true);
        this.activity.autoAlignChecked = true;
        // Reads the field that was just set to true, so the stored value matches the checkbox.
        this.activity.effectPrefs.setAutoAlignEnabled(this.activity.autoAlignChecked, false);
    }
}
