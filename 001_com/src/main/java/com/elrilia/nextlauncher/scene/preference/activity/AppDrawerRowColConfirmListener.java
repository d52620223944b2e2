/*
 * Applies the app drawer grid chosen in the row/column dialog when its confirm button is pressed.
 * It converts both seek bar positions with the activity's toValue and writes the resulting size
 * into the current GridResolution and into appDrawerSettings. It then stores the dialog's value
 * string as the setting and the summary, closes the dialog, and shows a one-time alert about the
 * row/column change.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.data.GridResolution;

/**
 * 设置Apps相关的Dialog的处理器
 */
class AppDrawerRowColConfirmListener implements View.OnClickListener {

    final AppDrawerSettingDialog dialog;

    AppDrawerRowColConfirmListener(AppDrawerSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int column = dialog.activity.toValue(dialog.activity.columnSeekBar.getProgress());
        int row = dialog.activity.toValue(dialog.activity.rowSeekBar.getProgress());

        // If either the column or the row setting is 0, both stored dimensions become 0, whatever
        // the bars show.
        if (dialog.activity.columnSetting == 0 || dialog.activity.rowSetting == 0) {
            dialog.activity.columns = 0;
            dialog.activity.rows = 0;
        } else {
            dialog.activity.columns = column;
            dialog.activity.rows = row;
        }
        //save grid info
        GridResolution info = dialog.activity.gridInfoManager.getCurrentResolution(dialog.activity);
        info.appCurrentCol = dialog.activity.columns;
        info.appCurrentRow = dialog.activity.rows;
        dialog.activity.gridInfoManager.saveResolution(info);
        dialog.activity.appDrawerSettings.setGridSize(dialog.activity.columns, dialog.activity.rows);
        // valueString is parsed with Integer.valueOf, so a non-numeric string throws
        // NumberFormatException before the summary is set or the dialog is dismissed.
        dialog.activity.appDrawerSettings.setValue(
                Integer.valueOf(dialog.valueString).intValue(), dialog.activity.context);
        dialog.activity.setListPreferenceSummay(dialog.valueString);
        dialog.dismiss();
        if (dialog.activity.showRowColAlert) {
            final Resources resources = dialog.activity.getResources();
            AlertDialog.Builder builder = new ThemedDialogBuilder(dialog.activity);
            builder.setIcon(0);
            builder.setCancelable(true);
            builder.setMessage(resources.getString(R.string.func_app_row_col_alert_message));
            builder.setPositiveButton(R.string.ok, new AppDrawerRowColAlertListener(this));
            builder.show();
            // Clearing the flag after the alert is shown keeps it from appearing again until
            // showRowColAlert is set once more.
            dialog.activity.showRowColAlert = false;
        }
    }
}
