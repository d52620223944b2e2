/*
 * Saves the grid size chosen in the dialog when OK is pressed. It converts both seek bar positions
 * to row and column counts and stores them on the activity. It then writes them into the current
 * GridResolution and the app drawer settings along with the dialog's key, refreshes the title and
 * closes the dialog, and may show one alert.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.data.GridResolution;

class GridSizeOkListener implements View.OnClickListener {
	final GridSizeDialog dialog;
	GridSizeOkListener(GridSizeDialog dialog) {
		this.dialog = dialog;
	}
	
	
	@Override
	public void onClick(View view) {
		int row = dialog.activity.gridValueFromIndex(dialog.activity.rowSeekBar.getProgress());
		int col = dialog.activity.gridValueFromIndex(dialog.activity.columnSeekBar.getProgress());
		
		// If either maximum is 0, both saved values become 0, whatever the bars show.
		if (0 == dialog.activity.maxRows || 0 == dialog.activity.maxColumns) {
			dialog.activity.rowValue = 0;
	    	dialog.activity.columnValue = 0;
	    } else {
	    	dialog.activity.rowValue = row;
	    	dialog.activity.columnValue = col;
	    }
		
		// Only the current row and column of the fetched resolution are changed before it is
		// saved.
		GridResolution resolution = dialog.activity.gridSizeManager.getCurrentResolution(dialog.activity);
		resolution.appCurrentRow = dialog.activity.rowValue;
		resolution.appCurrentCol = dialog.activity.columnValue;
        dialog.activity.gridSizeManager.saveResolution(resolution);
		dialog.activity.appDrawerSettings.setGridSize(dialog.activity.rowValue, dialog.activity.columnValue);
		// key must be an integer string, since Integer.valueOf throws NumberFormatException
		// otherwise.
		dialog.activity.appDrawerSettings.setGridSizeStyle(Integer.valueOf(dialog.key), dialog.activity.orientation);        
        dialog.activity.updateGridSizeTitle(dialog.key);
        dialog.dismiss();     
        
        /*
         * 分辨率太小时数值显示为红色，无法正常显示最下面一行，提醒用户。
         */
		if (dialog.activity.showRowColAlert) {
			// showRowColAlert is set by the seek bar listener when a count goes past the workspace
			// size. It is cleared after the alert is built, so one flag produces one alert.
			Resources res = dialog.activity.getResources();
			AlertDialog.Builder builder = new ThemedDialogBuilder(dialog.activity);
			builder.setIcon(0);
			builder.setCancelable(true);
			builder
					.setMessage(res
							.getString(R.string.func_app_row_col_alert_message));
			builder.setPositiveButton(R.string.ok, new AlertOkListener(this));
			builder.show();
			dialog.activity.showRowColAlert = false;
		}
	}
	
}
