/*
 * The dialog is built once in onCreate from the seekbar_one layout, then reset before each showing
 * to the activity's pending newCount. Bar positions and row counts are converted only through the
 * activity's rowsToCount, countToRows and nextCountForRows, so the bar's scale is defined there.
 * While the user drags, the label follows the bar. On release the bar snaps in the drag's
 * direction, and OK sends the row count to handleSettingChange.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.dialog.BaseSettingDialog;

/**
 * The dock rows dialog of the dock settings screen: a bar from 1 to 7 rows that snaps to whole
 * rows. OK hands the rows to the screen as a setting change; fewer rows are confirmed there.
 */
class EffectSelectTask extends LoadingDialog implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {
	final DeskSettingDockActivity activity;
	final Context context;
	LinearLayout dialogLayout;
	SeekBar rowSeekBar;
	TextView valueText;
	Button okButton;
	/**
	 * Bar position when the current drag began; onStopTrackingTouch compares the release position
	 * with it to choose the snap direction.
	 */
	private int startProgress;

	EffectSelectTask(DeskSettingDockActivity activity, Context context) {
		super(context);
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.seekbar_one, null);
		dialogLayout = (LinearLayout) content.findViewById(R.id.dialog_layout);
		TextView title = (TextView) content.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		title.setText(R.string.dock_line_count);
		rowSeekBar = (SeekBar) content.findViewById(R.id.mRowBar);
		// The bar's top position is whatever rowsToCount gives for 7 rows, so the bar cannot go
		// past 7.
		rowSeekBar.setMax(activity.rowsToCount(7));
		rowSeekBar.setOnSeekBarChangeListener(this);
		valueText = (TextView) content.findViewById(R.id.rowActualValue);
		okButton = (Button) content.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		okButton.setOnClickListener(this);
		Button cancel = (Button) content.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancel.setOnClickListener(this);
		BaseSettingDialog.adjustWidth(dialogLayout, context);
		setContentView(content);
		// Runs here so the first showing starts from the pending count; later showings depend on
		// the caller invoking reset again.
		reset();
	}

	/**
	 * Back to the rows the screen holds now.
	 */
	@Override
	public void reset() {
		// The views exist only after onCreate, so a reset before the first showing does nothing.
		if (rowSeekBar != null) {
			rowSeekBar.setProgress(activity.rowsToCount(activity.newCount));
			valueText.setText(String.valueOf(activity.newCount));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			// The bar position is turned back into rows and sent as a string, so the activity
			// decides whether fewer rows need confirming.
			activity.handleSettingChange(activity.countView,
					String.valueOf(activity.countToRows(rowSeekBar.getProgress())));
		}
		// Both OK and cancel end here, so the dialog always closes on either button.
		dismiss();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		valueText.setText(String.valueOf(activity.countToRows(progress)));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		startProgress = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// Passes true when the release is at or below the start position, e.g. a drag from 4 back
		// to 3 or a tap that leaves it at 4.
		rowSeekBar.setProgress(activity.nextCountForRows(progress, progress <= startProgress));
	}
}
