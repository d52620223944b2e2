/*
 * OK button handler for a SettingDialog that runs the dialog's positiveListener when one is set
 * and then always dismisses the dialog.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.view.View;

class PositiveClickListener implements android.view.View.OnClickListener {
    final SettingDialog dialog;

    PositiveClickListener(SettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(v);
        }
        dialog.dismiss();
    }
}
