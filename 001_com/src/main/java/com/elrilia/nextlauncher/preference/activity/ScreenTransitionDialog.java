/*
 * Dialog for the screen transition's speed and elasticity, owned by DeskSettingScreenActivity.
 * createContentView inflates the seekbar layout, sets the texts and attaches DialogOkListener and
 * DialogCancelListener. onCreate widens and installs that view, and onStart reloads the current
 * values from screenActivity.screenSettings. The seekbars and value texts it fills are fields of
 * the activity that DialogOkListener reads back.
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
import com.elrilia.nextlauncher.preference.dialog.BaseSettingDialog;

class ScreenTransitionDialog extends Dialog {
	public LinearLayout dialogLayout;
	/**
	 * Null only when null is passed in, in which case onCreate installs no content.
	 */
	public Context context = null;
	/**
	 * Written to the activity's summary when OK saves new values.
	 */
	public String summaryText;
	final DeskSettingScreenActivity screenActivity;
	
	public ScreenTransitionDialog(DeskSettingScreenActivity xDeskSettingScreenActivity, Context context, String summaryText) {
		// Uses the SettingDialog theme from resources.
		super(context, R.style.SettingDialog);
		screenActivity = xDeskSettingScreenActivity;
		this.context = context;
		this.summaryText = summaryText;
	}
	
	public View createContentView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's XML layout params are not applied. The width is
		// set afterwards in onCreate through BaseSettingDialog.adjustWidth.
		View v = inflater.inflate(R.layout.seekbar_double, null);

		// Kept in a field because onCreate passes it to BaseSettingDialog.adjustWidth after this method
		// returns.
		dialogLayout = (LinearLayout) v.findViewById(R.id.dialog_layout);
		// Scaling of the whole view is left to the activity before the texts and buttons are set
		// up.
		screenActivity.scaleDialogView(v);

		TextView title = (TextView) v
				.findViewById(R.id.desk_setting_dialog_singleormulti_title);
		title.setText(context.getResources().getString(R.string.screen_transition_title));

		DeskTextView text1 = (DeskTextView) v
				.findViewById(R.id.rowSettingMessage);
		text1.setText(R.string.screen_speed);
		DeskTextView text2 = (DeskTextView) v
				.findViewById(R.id.columnSettingMessage);
		text2.setText(R.string.screen_elastic);
		// The second message row, labelled with screen_elastic, is hidden, so only the speed label
		// stays visible.
		text2.setVisibility(View.GONE);


		Button okBtn = (Button) v
				.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		// Both listeners receive this dialog and reach the activity through its screenActivity
		// field.
		okBtn.setOnClickListener(new DialogOkListener(ScreenTransitionDialog.this));
		Button cancelBtn = (Button) v
				.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancelBtn.setOnClickListener(new DialogCancelListener(ScreenTransitionDialog.this));

		return v;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a context there is nothing to inflate and the dialog stays empty.
		if (context != null) {
			View v = createContentView();
			
			if (null != v) {
				BaseSettingDialog.adjustWidth(dialogLayout, context);
				setContentView(v);
			}
			
		}
	}
	
	@Override
	protected void onStart() {
		// Runs each time the dialog is shown, so seekbar moves left unsaved are replaced with the
		// stored speed and elasticity.
		int speed = screenActivity.screenSettings.getTransitionSpeed();
		screenActivity.speedSeekBar.setProgress(speed);
		String curSpeed = String.valueOf(speed);
		// The texts show the raw numbers; for example, a stored speed of 45 shows "45".
		screenActivity.speedText.setText(curSpeed);

		int elastic = screenActivity.screenSettings.getTransitionElasticity();
		screenActivity.elasticSeekBar.setProgress(elastic);

		String curPe = String.valueOf(elastic);
		screenActivity.elasticText.setText(curPe);

	}
}
