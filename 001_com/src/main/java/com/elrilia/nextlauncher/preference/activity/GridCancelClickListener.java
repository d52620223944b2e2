/*
 * Cancel button of the grid dialog. It still saves the icon activity's settings before dismissing,
 * which matches BackPressDialog's Back handling.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.view.View;

class GridCancelClickListener implements View.OnClickListener {
    final GridSettingDialog dialog;

    GridCancelClickListener(GridSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.activity.saveSettings();
        this.dialog.activity.gridDialog.dismiss();
    }
}
