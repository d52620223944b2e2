/*
 * Shows the app drawer grid-size dialog with two seek bars, one for rows and one for columns.
 * onCreate inflates the layout through buildView, which has the owning activity set up its seek
 * bars and then seeds them from the stored row and column counts, capped at the activity's maxRows
 * and maxColumns. The seek bars and value labels live on the activity, so the OK and cancel
 * listeners read and write that shared state. key is the grid-size style choice that the OK
 * listener saves.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog.SettingDialog;

class GridSizeDialog extends Dialog {
	final DeskSettingAppdrawerActivity activity;

	public Context context = null;
	public String key;
	
	public GridSizeDialog(DeskSettingAppdrawerActivity activity, Context context, String key) {
		super(context, R.style.SettingDialog);
		
		this.activity = activity;
		this.context = context;
		this.key = key;
	}
	
	public LinearLayout layout;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a context the dialog gets no content view, since buildView needs the context for
		// the inflater and for resources.
		if (null != context) {
			View view = buildView();
			if (view != null) {
				// layout is assigned only inside buildView, so the width adjustment must come
				// after that call.
				SettingDialog.adjustLayoutWidth(layout, context);
				setContentView(view);
			}
		}
	}
	
	public View buildView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.seekbar_double, null);
		layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
		
		// Runs before the seek bars are read below, because the later lines use the activity's
		// rowSeekBar, columnSeekBar and value views.
		activity.initSeekBars(view, getContext());
		
		// Both orientations seed the bars the same way: each stored count is capped at its maximum
		// and then turned into a seek bar index. For example, 7 stored rows with maxRows 6 shows
		// 6.
		if (activity.isLandscape()) {
			int rowValue = activity.gridSizeManager.getRowCount(activity);
			if (rowValue > activity.maxRows) {
				rowValue = activity.maxRows;
			}
			String row = String.valueOf(rowValue);
			activity.rowSeekBar.setProgress(activity.indexFromGridValue(rowValue));
			activity.rowValueView.setText(row);
			
			int colValue = activity.gridSizeManager.getColumnCount(activity);
			if (colValue > activity.maxColumns) {
				colValue = activity.maxColumns;
			}
			activity.columnSeekBar.setProgress(activity.indexFromGridValue(colValue));
			String col = String.valueOf(colValue);
			activity.columnValueView.setText(col);
			
		} else {
			int rowValue = activity.gridSizeManager.getRowCount(activity);
			if(rowValue > activity.maxRows){
				rowValue = activity.maxRows;
			}
			String row = String.valueOf(rowValue);
			activity.rowSeekBar.setProgress(activity.indexFromGridValue(rowValue));
			activity.rowValueView.setText(row);
			
			int colValue = activity.gridSizeManager.getColumnCount(activity);
			if(colValue > activity.maxColumns){
				colValue = activity.maxColumns;
			}
			activity.columnSeekBar.setProgress(activity.indexFromGridValue(colValue));
			String col = String.valueOf(colValue);
			activity.columnValueView.setText(col);
		}
		
		// 设置标题
		TextView dialog_title = (TextView)view.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		dialog_title.setText(context.getResources().getString(R.string.pref_appfun_grid_size_title));
		
		Button ok = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		// OK reads both bars, saves the grid size and dismisses this dialog.
		ok.setOnClickListener(new GridSizeOkListener(this));
		
		Button cancel = (Button) view.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		// Cancel is handled by SeekBarConfirmClickListener, which receives this dialog.
		cancel.setOnClickListener(new SeekBarConfirmClickListener(this));
		
		return view;
	}
}
