/*
 * Dialog with two seek bars for tuning screen transitions. onCreate builds the content only when a
 * context was given. createContentView inflates seekbar_double, hands it to the activity to set up
 * its seek bars, and sets the labels. It also gives the OK and Cancel listeners this dialog.
 * onStart reloads duration and delay from screenConfig each time the dialog is shown, so the bars
 * show stored values, not the last drag.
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
import com.elrilia.nextlauncher.language.widget.DeskTextView;

class ScreenSpeedDialog extends Dialog {
	/**
	 * Set by createContentView and used to adjust the width; it stays null until then.
	 */
	public LinearLayout layout;
	public Context context = null;
	public String title;

	final DeskSettingScreenActivity activity;

	public ScreenSpeedDialog(
			DeskSettingScreenActivity deskSettingScreenActivity,
			Context context, String title) {
		super(context, R.style.SettingDialog);
		activity = deskSettingScreenActivity;
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a null context no content view is built or set.
		if (context != null) {
			View v = createContentView();
			if (v != null) {
				// The width of the inner layout is adjusted before the view is attached.
				com.elrilia.nextlauncher.preference.dialog.SettingDialog
						.adjustLayoutWidth(layout, context);
				setContentView(v);
			}
		}

	}

	@Override
	protected void onStart() {

		// Duration fills the first bar and its label, and delay fills the second.
		int rowProgress = activity.screenConfig
				.getEffectDuration();
		activity.rowBar.setProgress(rowProgress);
		activity.rowValueLabel.setText(String
				.valueOf(rowProgress));

		int columnProgress = activity.screenConfig
				.getEffectDelay();
		activity.columnBar.setProgress(columnProgress);
		activity.columnValueLabel.setText(String
				.valueOf(columnProgress));
	}

	/**
	 * main title + layout
	 * 
	 * */
	public View createContentView() {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = layoutInflater.inflate(R.layout.seekbar_double, null);

		layout = (LinearLayout) contentView.findViewById(R.id.dialog_layout);

		// The activity gets the inflated view so it can set up its seek bars from it.
		activity.initTileSeekBars(contentView);

		TextView tv = (TextView) contentView
				.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		tv.setText(context.getResources().getString(
				R.string.screen_transition_title));

		((DeskTextView) contentView.findViewById(R.id.rowSettingMessage))
				.setText(R.string.screen_speed);
		DeskTextView tv2 = (DeskTextView) contentView
				.findViewById(R.id.columnSettingMessage);
		tv2.setText(R.string.screen_elastic);
		// The second message label gets its text but is then hidden; this line leaves the seek
		// bars untouched.
		tv2.setVisibility(View.GONE);

		Button ok = (Button) contentView
				.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		ok.setOnClickListener(new SpeedOkListener(this));

		Button cancel = (Button) contentView
				.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancel.setOnClickListener(new SpeedCancelListener(this));

		return contentView;
	}
}
