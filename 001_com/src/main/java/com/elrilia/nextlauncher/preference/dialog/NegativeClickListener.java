/*
 * Cancel button handler for a SettingDialog that runs the dialog's negativeListener when one is
 * set and then always dismisses the dialog.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class NegativeClickListener implements android.view.View.OnClickListener {
    final SettingDialog dialog;

    NegativeClickListener(SettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(v);
        }
        dialog.dismiss();
    }
}
