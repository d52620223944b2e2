/*
 * Dialog button handler that calls the main activity's openProductManuals with the view captured
 * at construction. CancelDelegateListener makes the same call on cancel, so both paths end the
 * same way.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;
import android.view.View;

class ClickDelegateListener implements DialogInterface.OnClickListener {
    final DeskSettingMainActivity activity;
    final View view;

    ClickDelegateListener(DeskSettingMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.openProductManuals(this.view);
    }
}
