/*
 * OK handler of the grid dialog. It reads both seek bars and converts them to grid counts, stores
 * them for the current orientation, refreshes the activity and closes the dialog. If either count
 * is above the activity's limits, it then shows a warning.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.R;

class GridOkClickListener implements View.OnClickListener {
    final GridSettingDialog dialog;

    GridOkClickListener(GridSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Converts bar progress back into the count that gridIndexToValue turned into progress
        // when the dialog opened.
        int col = this.dialog.activity.valueToGridIndex(this.dialog.activity.columnBar.getProgress());
        int row = this.dialog.activity.valueToGridIndex(this.dialog.activity.rowBar.getProgress());
        boolean isLandscapeEnabled = this.dialog.activity.isLandscape();
        // Only the current orientation's mode field is set to 3; the other orientation keeps its
        // value.
        if (isLandscapeEnabled) {
            this.dialog.activity.landscapeCount = 3;
        } else {
            this.dialog.activity.portraitCount = 3;
        }
        // The mode is stored before the size, and the on-screen values are refreshed only after
        // both are written.
        this.dialog.activity.effectPrefs.setGridMode(3, isLandscapeEnabled, false);
        this.dialog.activity.effectPrefs.setGridSize(row, col, isLandscapeEnabled, true);
        this.dialog.activity.updateGridValues();
        this.dialog.activity.gridDialog.dismiss();
        // Warn when the chosen grid exceeds the recommended size
        if (col > this.dialog.activity.columnMax || row > this.dialog.activity.rowMax) {
            // For example, with columnMax 5, choosing 6 columns saves the grid first and then
            // shows this warning; the grid is kept.
            Resources resources = this.dialog.activity.getResources();
            AlertDialog.Builder builder = new ThemedDialogBuilder(this.dialog.activity);
            builder.setIcon(0);
            builder.setCancelable(true);
            builder.setMessage(resources.getString(R.string.func_app_row_col_alert_message));
            // This button's listener changes nothing; the dialog closes on the click.
            builder.setPositiveButton(R.string.ok, new AlertOkClickListener(this));
            builder.show();
        }
    }
}
