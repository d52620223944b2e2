/*
 * Shows the scene settings screen: an animation speed entry that opens a level picker dialog, and
 * an icon base check box. onCreate binds the views first, then loadSettings reads
 * SettingScreenInfo from the application's PrefManager and fills both items. That order matters
 * because loadSettings writes into the views. A check box change is written straight back through
 * setIconBaseEnabled, while speed is changed in the dialog, which receives this activity.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.os.Bundle;
import android.view.View;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;

public class DeskSettingSenceActivity extends com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity {
	// view
	LevelPickerBase speedDialog;
	DeskSettingItemBaseView animationSpeedItem;

	// pref
	private PrefManager prefs;
	SettingScreenInfo settingsInfo;
	private AppDrawerSettings sceneSettings;

	private DeskSettingItemCheckBoxView iconBaseItem;
	private boolean iconBaseChecked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_scene);
		initViews();
		loadSettings();
		initSpeedListeners();
	}

	@Override
	protected void initViews() {
		animationSpeedItem = (DeskSettingItemBaseView) findViewById(R.id.animation_speed_level);
		animationSpeedItem.setOnClickListener(this);

		iconBaseItem = (DeskSettingItemCheckBoxView) findViewById(R.id.icon_base);
		iconBaseItem.setOnValueChangeListener(this);
	}

	@Override
	protected void loadSettings() {
		prefs = LauncherApplication.getSettingsManager();
		settingsInfo = prefs.getSceneConfig();
		sceneSettings = prefs.getAppDrawerSettings();

		// Shows the raw stored speed, not the level; for example, speed 6 displays as "6".
		animationSpeedItem.setSummary(String.valueOf(settingsInfo.getAnimationSpeed()));

		iconBaseChecked = settingsInfo.isIconBaseEnabled();
		iconBaseItem.setChecked(iconBaseChecked);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.animation_speed_level : {
				showSpeedDialog();
			}
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onSettingsReset() {
		// do nothing
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView item, Object data) {
		data.toString();
		switch (item.getId()) {
			case R.id.icon_base : {
				// data is cast to Boolean, so the check box must report a Boolean value. The
				// method returns true for every item, including ids it does not handle.
				settingsInfo.setIconBaseEnabled((Boolean) data, true);
			}
				break;
		}
		return true;
	}

	private void initSpeedListeners() {
	}

	/**
	 * Maps 1-based levels to speeds in steps of 3: level 1 gives 0, level 2 gives 3, level 3 gives
	 * 6.
	 */
	final int levelToSpeed(int level) {
		return (level - 1) * 3;
	}

	/**
	 * The inverse of levelToSpeed for multiples of 3, such as speed 6 giving level 3. Integer
	 * division rounds speeds between steps down, so speed 5 gives level 2.
	 */
	final int speedToLevel(int speed) {
		return speed / 3 + 1;
	}

	/**
	 * With ceil true, the speed rounds down to a multiple of 3, so 7 gives 6. With ceil false, it
	 * rounds down and then adds one step, capped at levelToSpeed(3) = 6. So 2 gives 0 + 3 = 3, and
	 * 7 gives 9, which is capped to 6.
	 */
	private int clampSpeed(int speed, boolean ceil) {
		// clamp it to multiples of 3
		int retSpped = speed / 3 * 3;
		if (!ceil) {
			retSpped = retSpped + 3;
			retSpped = Math.min(retSpped, levelToSpeed(3));
		}
		return retSpped;
	}

	/**
	 * The dialog is created once, made non-cancelable and then reused. refresh runs on every call
	 * so the dialog can update before it appears, and the isShowing check keeps show from being
	 * called on a dialog already on screen.
	 */
	private void showSpeedDialog() {
		if (speedDialog == null) {
			speedDialog = new LevelPickerDialog(DeskSettingSenceActivity.this,
					this);
			speedDialog.setCancelable(false);
		}
		speedDialog.refresh();
		if (!speedDialog.isShowing()) {
			speedDialog.show();
		}
	}

}
