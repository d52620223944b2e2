/*
 * OK handler for the grid-size dialog that turns both seek bars into counts, stores them in the
 * layout resolution and the app-drawer settings, applies the dialog's grid mode, closes the dialog
 * and, when a drag set hasPendingChange, shows a one-button alert and clears the flag.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.data.GridResolution;

class GridSizeOkClickListener implements View.OnClickListener {
    final AppdrawerGridSizeDialog dialog;

    GridSizeOkClickListener(AppdrawerGridSizeDialog gridSizeDialog) {
        dialog = gridSizeDialog;
    }

    @Override
    public void onClick(View view) {
        // The row bar feeds spareWidth and appCurrentRow; the column bar feeds spareHeight and
        // appCurrentCol.
        int gridWidth = dialog.activity.fromSeekProgress(dialog.activity.rowBar
            .getProgress());
        int gridHeight = dialog.activity.fromSeekProgress(dialog.activity.columnBar
            .getProgress());

        // If either maximum is 0, both counts are stored as 0, e.g. maxRows 0 with bars mapping to
        // 4 and 5 still saves 0 and 0.
        if (dialog.activity.maxRows == 0 || dialog.activity.maxColumns == 0) {
            dialog.activity.spareWidth = 0;
            dialog.activity.spareHeight = 0;
        } else {
            dialog.activity.spareWidth = gridWidth;
            dialog.activity.spareHeight = gridHeight;
        }

        GridResolution grid = dialog.activity.layoutHelper
            .getCurrentResolution(dialog.activity);
        grid.appCurrentRow = dialog.activity.spareWidth;
        grid.appCurrentCol = dialog.activity.spareHeight;
        dialog.activity.layoutHelper.saveResolution(grid);

        dialog.activity.appdrawerSettings.setGridSize(dialog.activity.spareWidth,
            dialog.activity.spareHeight);
        // itemId must parse as an int; a non-numeric tag throws NumberFormatException after the
        // sizes were already saved.
        dialog.activity.appdrawerSettings.setGridMode(
            Integer.valueOf(dialog.itemId).intValue(),
            dialog.activity.orientation);
        dialog.activity.onGridSizeSelected(dialog.itemId);
        dialog.dismiss();

        // The alert is built on the activity, not the closed dialog, and the flag is reset so a
        // later OK without a qualifying drag shows nothing.
        if (dialog.activity.hasPendingChange) {
            Resources res = dialog.activity.getResources();
            AlertDialog.Builder alertBuilder = new ThemedDialogBuilder(
                dialog.activity);
            alertBuilder.setIcon(0);
            alertBuilder.setCancelable(true);
            alertBuilder.setMessage(res.getString(
                R.string.func_app_row_col_alert_message));
            alertBuilder.setPositiveButton(R.string.ok,
                new GridSizeAlertOkListener(this));
            alertBuilder.show();
            dialog.activity.hasPendingChange = false;
        }
    }
}
