/*
 * Keeps the grid-size dialog's row and column seek bars and their value labels in step with the
 * user's drag. onStartTrackingTouch records where a drag began, and the other two callbacks
 * compare against it to pick a direction for the activity's clampGridValue. While dragging, the
 * labels show the clamped value and showRowColAlert is set when a count goes past the workspace
 * size. When the touch ends, the bar itself is moved onto the clamped position. All of this state
 * lives on the activity and is shared with the dialog and its OK listener.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.SeekBar;

/**
 * 该类提供了对 seekbar 的监听事件 change 的具体方法
 */
class GridSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final DeskSettingAppdrawerActivity activity;
	final ColorStateList overTextColor;
	final ColorStateList normalTextColor;
	
	GridSizeSeekBarListener(
			DeskSettingAppdrawerActivity activity,
			ColorStateList normalTextColor,
			ColorStateList overTextColor) 
	{
		this.activity = activity;
		
		this.normalTextColor = normalTextColor;
		this.overTextColor = overTextColor;
	}

	/*
	 * when touch ends
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		
		if (seekBar == activity.rowSeekBar) {
			// increase is true when the bar ended at or below where the drag started. For example,
			// start 4 and progress 3 give true. The flag is passed to clampGridValue as its
			// direction.
			boolean increase = progress > activity.rowStartProgress ? false : true;
			
			int clampedProgress = activity.clampGridValue(progress, increase, activity.maxRows);
			
			// Snaps the bar itself to the clamped position, which onProgressChanged does not do.
			// If the position differs, this call fires onProgressChanged again.
			activity.rowSeekBar.setProgress(clampedProgress);
			String display = String.valueOf(activity.gridValueFromIndex(clampedProgress));
						
			// With a maximum of 1 the label always reads 1, but the colour check below still uses
			// the mapped value.
			if (activity.maxRows != 1) {
				activity.rowValueView.setText(display);
			} else {
				activity.rowValueView.setText(String.valueOf(1));
			}
			
			int row = Integer.valueOf(display);
			// Here any row above workspaceHeight turns red, without the one-row allowance used
			// while dragging.
			if(row > activity.workspaceHeight){
				activity.rowValueView.setTextColor(Color.RED);
			} else {
				activity.rowValueView.setTextColor(normalTextColor);
			}
		} else if (seekBar == activity.columnSeekBar) {
			boolean increase = progress > activity.columnStartProgress ? false : true;	
			
			int clampedProgress = activity.clampGridValue(progress, increase, activity.maxColumns);
			
			activity.columnSeekBar.setProgress(clampedProgress);
			String display = String.valueOf(activity.gridValueFromIndex(clampedProgress));
			
			if (activity.maxColumns != 1) {
				activity.columnValueView.setText(display);
			} else {
				activity.columnValueView.setText(String.valueOf(1));
			}
			
			int col = Integer.valueOf(display);
			if(col > activity.workspaceWidth){
				activity.columnValueView.setTextColor(Color.RED);
			} else {
				// Columns in range use overTextColor, whereas rows use normalTextColor.
				activity.columnValueView.setTextColor(overTextColor);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The starting progress is what the later callbacks compare against to choose a clamp
		// direction.
		if (seekBar == activity.rowSeekBar) {
			activity.rowStartProgress = seekBar.getProgress();
		} else if (seekBar == activity.columnSeekBar) {
			activity.columnStartProgress = seekBar.getProgress();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == activity.rowSeekBar) {
			boolean increase = progress > activity.rowStartProgress ? false : true;
			
			int clampedProgress = activity.clampGridValue(progress, increase, activity.maxRows);
			
			// Only the label changes while dragging; the bar keeps its unclamped progress until
			// the touch ends.
			String display = String.valueOf(activity.gridValueFromIndex(clampedProgress));
			
			if (activity.maxRows != 1) {
				activity.rowValueView.setText(display);
			} else {
				activity.rowValueView.setText(String.valueOf(1));
			}
			
			int row = Integer.valueOf(display);
			if (row > activity.workspaceHeight) {
				// One row over the workspace height is allowed. With workspaceHeight 5, 6 rows
				// stays normal and 7 rows turns red.
				row = row - 1;
			}
			
			if (row > activity.workspaceHeight) {
				activity.rowValueView.setTextColor(Color.RED);
				// Rows and columns share one flag, so the last bar moved decides whether the OK
				// listener shows the alert.
				activity.showRowColAlert = true;
			} else {
				activity.rowValueView.setTextColor(normalTextColor);
				activity.showRowColAlert = false;
			}
			
		} else if (seekBar == activity.columnSeekBar) {			
			boolean increase = progress > activity.columnStartProgress ? false : true;	
			
			int clampedProgress = activity.clampGridValue(progress, increase, activity.maxColumns);
			
			String display = String.valueOf(activity.gridValueFromIndex(clampedProgress));
			
			if (activity.maxColumns != 1) {
				activity.columnValueView.setText(display);
			} else {
				activity.columnValueView.setText(String.valueOf(1));
			}
			int col = Integer.valueOf(display);
			if (col > activity.workspaceWidth) {
				// Columns get the same one-over allowance as rows.
				col = col - 1;
			}
			
			if (col > activity.workspaceWidth) {
				activity.columnValueView.setTextColor(Color.RED);
				activity.showRowColAlert = true;
			} else {
				activity.columnValueView.setTextColor(overTextColor);
				activity.showRowColAlert = false;
			}
		}
	}
}
