/*
 * Dialog that picks an animation speed level between 1 and MAX_LEVEL on a seek bar. onCreate
 * inflates the layout, wires the bar and both buttons to this object, then calls refresh, which
 * loads the stored speed through the activity's speed-to-level mapping. OK maps the bar's level
 * back to a speed, saves it and writes it into the speed row's summary. Both buttons dismiss the
 * dialog.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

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
 * Picks the scene's animation speed as a level from 1 to 3. OK stores the speed of the level and
 * shows it on the setting row.
 */
class LevelPickerDialog extends LevelPickerBase implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {
	static final int MAX_LEVEL = 3;
	final DeskSettingSenceActivity activity;
	final Context context;
	SeekBar levelSeekBar;
	TextView valueText;
	Button okButton;

	LevelPickerDialog(DeskSettingSenceActivity activity, Context context) {
		super(context);
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = inflater.inflate(R.layout.seekbar_one, null);
		LinearLayout dialogLayout = (LinearLayout) content.findViewById(R.id.dialog_layout);
		levelSeekBar = (SeekBar) content.findViewById(R.id.mRowBar);
		// The bar is 0-based, so a max of MAX_LEVEL - 1 gives progress 0 to 2 for levels 1 to 3.
		levelSeekBar.setMax(MAX_LEVEL - 1);
		levelSeekBar.setOnSeekBarChangeListener(this);
		valueText = (TextView) content.findViewById(R.id.rowActualValue);
		okButton = (Button) content.findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		okButton.setOnClickListener(this);
		Button cancel = (Button) content.findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		cancel.setOnClickListener(this);
		BaseSettingDialog.adjustWidth(dialogLayout, context);
		setContentView(content);
		refresh();
	}

	@Override
	public void refresh() {
		// refresh can run before onCreate has built the views; it then does nothing.
		if (levelSeekBar != null) {
			// The level from the stored speed is clamped to 1..MAX_LEVEL, so a mapped value of 5
			// shows as level 3 (progress 2) and 0 shows as level 1.
			int level = Math.max(1, Math.min(MAX_LEVEL,
					activity.speedToLevel(activity.settingsInfo.getAnimationSpeed())));
			levelSeekBar.setProgress(level - 1);
			valueText.setText(String.valueOf(level));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			// Progress 1 means level 2; the activity maps that level back to a speed.
			int speed = activity.levelToSpeed(levelSeekBar.getProgress() + 1);
			activity.settingsInfo.setEffectSpeed(speed, true);
			activity.animationSpeedItem.setSummary(String.valueOf(speed));
		}
		dismiss();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		valueText.setText(String.valueOf(progress + 1));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
