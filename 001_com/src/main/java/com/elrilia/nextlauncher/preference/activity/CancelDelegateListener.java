/*
 * Cancel handler that sends a dialog cancel to the main activity's openProductManuals, using the
 * view captured at construction. It makes the same call ClickDelegateListener makes on a click.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.DialogInterface;
import android.view.View;

class CancelDelegateListener implements DialogInterface.OnCancelListener {
    final DeskSettingMainActivity activity;
    final View view;

    CancelDelegateListener(DeskSettingMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.openProductManuals(this.view);
    }
}
