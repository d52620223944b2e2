/*
 * Cancel handler for the grid-size dialog: restores the activity's selectedGridMode for the
 * current orientation, reports it as the selection, then dismisses, leaving stored row and column
 * counts untouched.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.view.View;

class GridSizeCancelClickListener implements View.OnClickListener {
    final AppdrawerGridSizeDialog dialog;

    GridSizeCancelClickListener(AppdrawerGridSizeDialog gridSizeDialog) {
        dialog = gridSizeDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.activity.appdrawerSettings.setGridMode(
            dialog.activity.selectedGridMode,
            dialog.activity.orientation);
        dialog.activity.onGridSizeSelected(String.valueOf(
            dialog.activity.selectedGridMode));
        dialog.dismiss();
    }
}
