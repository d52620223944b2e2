/*
 * Drives the row and column seek bars of the app-drawer grid-size dialog, keeping the activity's
 * value labels, label colors and hasPendingChange flag in step. onStartTrackingTouch records each
 * bar's starting progress in the activity (spareValue for rows, savedState for columns); the other
 * callbacks compare current progress with that start to pick the clamp direction. Progress becomes
 * a grid count through the activity's fromSeekProgress.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.res.ColorStateList;
import android.widget.SeekBar;

class AppdrawerGridSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final DeskSettingSceneAppdrawerActivity activity;
    final ColorStateList columnTextColors;
    final ColorStateList rowTextColors;

    AppdrawerGridSeekBarListener(DeskSettingSceneAppdrawerActivity appdrawerActivity, ColorStateList columnColors, ColorStateList rowColors) {
        activity = appdrawerActivity;
        columnTextColors = columnColors;
        rowTextColors = rowColors;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int proValue = seekBar.getProgress();

        if (seekBar == activity.rowBar) {
            // Direction flag for clampGridSize: true when the thumb ends at or below where the
            // drag began, e.g. start 4 and release at 3 gives true.
            boolean toEnd = proValue <= activity.spareValue;
            proValue = activity.clampGridSize(proValue, toEnd,
                activity.maxRows);
            // Writes the clamped progress back so the thumb snaps to the allowed value;
            // onProgressChanged only updates the label and never moves the bar.
            activity.rowBar.setProgress(proValue);

            String strValue;
            int valx = activity.fromSeekProgress(proValue);
            strValue = String.valueOf(valx);

            // With a maximum of 1 the label is forced to 1, but the color test below still parses
            // the mapped value, not the shown 1.
            if (activity.maxRows != 1) {
                activity.rowValueText.setText(strValue);
            } else {
                activity.rowValueText.setText(String.valueOf(1));
            }

            int rowVal = Integer.valueOf(strValue).intValue();
            // On release the color changes as soon as the count exceeds defaultRows, e.g. default
            // 5 and count 6; hasPendingChange keeps whatever the drag set.
            if (rowVal > activity.defaultRows) {
                activity.rowValueText.setTextColor(-65536);
            } else {
                activity.rowValueText.setTextColor(columnTextColors);
            }
        } else if (seekBar == activity.columnBar) {
            // Column branch mirrors the row one, using savedState as the drag start and maxColumns
            // and defaultColumns as limits.
            boolean toEnd = proValue <= activity.savedState;
            proValue = activity.clampGridSize(proValue, toEnd,
                activity.maxColumns);
            activity.columnBar.setProgress(proValue);

            String strValue;
            int valx = activity.fromSeekProgress(proValue);
            strValue = String.valueOf(valx);

            if (activity.maxColumns != 1) {
                activity.columnValueText.setText(strValue);
            } else {
                activity.columnValueText.setText(String.valueOf(1));
            }

            int colVal = Integer.valueOf(strValue).intValue();
            if (colVal > activity.defaultColumns) {
                activity.columnValueText.setTextColor(-65536);
            } else {
                activity.columnValueText.setTextColor(rowTextColors);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == activity.rowBar) {
            // Captured before any progress change of the drag, so later callbacks measure
            // direction from here.
            activity.spareValue = seekBar.getProgress();
        } else if (seekBar == activity.columnBar) {
            activity.savedState = seekBar.getProgress();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int proValue, boolean fromUser) {
        if (seekBar == activity.rowBar) {
            boolean toEnd = proValue <= activity.spareValue;
            proValue = activity.clampGridSize(proValue, toEnd,
                activity.maxRows);

            String strValue;
            int valx = activity.fromSeekProgress(proValue);
            strValue = String.valueOf(valx);

            if (activity.maxRows != 1) {
                activity.rowValueText.setText(strValue);
            } else {
                activity.rowValueText.setText(String.valueOf(1));
            }

            int rowVal = Integer.valueOf(strValue).intValue();
            // During a drag a count above the default is first reduced by one: default 5 and count
            // 6 gives 5 and no flag, while count 7 gives 6, recolors and sets hasPendingChange.
            int rowVal2 = rowVal > activity.defaultRows ? rowVal - 1 : rowVal;

            if (rowVal2 > activity.defaultRows) {
                activity.rowValueText.setTextColor(-65536);
                // The flag is shared by both bars and reflects whichever bar moved last; the OK
                // listener reads it to decide on an alert.
                activity.hasPendingChange = true;
            } else {
                activity.rowValueText.setTextColor(columnTextColors);
                activity.hasPendingChange = false;
            }
        } else if (seekBar == activity.columnBar) {
            boolean toEnd = proValue <= activity.savedState;
            proValue = activity.clampGridSize(proValue, toEnd,
                activity.maxColumns);

            String strValue;
            int valx = activity.fromSeekProgress(proValue);
            strValue = String.valueOf(valx);

            if (activity.maxColumns != 1) {
                activity.columnValueText.setText(strValue);
            } else {
                activity.columnValueText.setText(String.valueOf(1));
            }

            int colVal = Integer.valueOf(strValue).intValue();
            // Same one-step allowance as rows: the count minus one when above defaultColumns, then
            // compared again.
            int colVal2 = colVal > activity.defaultColumns ? colVal - 1 : colVal;

            if (colVal2 > activity.defaultColumns) {
                activity.columnValueText.setTextColor(-65536);
                activity.hasPendingChange = true;
            } else {
                activity.columnValueText.setTextColor(rowTextColors);
                activity.hasPendingChange = false;
            }
        }
    }
}
