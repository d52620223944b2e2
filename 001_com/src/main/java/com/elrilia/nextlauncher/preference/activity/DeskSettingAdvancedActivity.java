/*
 * Builds the advanced settings list, fills its checkboxes from the settings manager and reacts to
 * taps and switch changes. Checkboxes report through handleSettingChange and plain items through
 * onClick. Screen lock changes are stored by DeskSettingAdvancedSwitchClickListener, and locking
 * happens only after a warning is confirmed. The performance and backup screens are opened for a
 * result, and on the listed codes this screen returns that result and closes.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.plugin.notification.NotificationSettingActivity;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;
import com.elrilia.nextlauncher.preference.dialog.LanguageDialog;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneAdvancedActivity;
import com.elrilia.nextlauncher.search.SearchSettingActivity;
import com.elrilia.util.AppUtils;
import com.elrilia.util.CompatUtils;
import com.elrilia.util.DeviceInfo;

/**
 * Advanced desk settings of the 2D launcher: screen lock, smart indicator, language, default
 * launcher, message tips, performance, backup and search. Result codes 100 to 102 and 203 from
 * the screens it opens are passed on to the main settings screen.
 */
public class DeskSettingAdvancedActivity extends DeskSettingBaseActivity {
	DeskSettingItemCheckBoxView defaultLauncherItem;
	DeskSettingItemCheckBoxView screenLockItem;
	private DeskSettingItemCheckBoxView smartIndicatorItem;
	private DeskSettingItemBaseView languageItem;
	private DeskSettingItemBaseView messageTipItem;
	private DeskSettingItemBaseView performanceItem;
	private DeskSettingItemBaseView backupItem;
	private DeskSettingItemBaseView searchItem;

	PrefManager launcherPrefs;
	PerformanceState screenLockPrefs;
	private CleanConfig advancedPrefs;
	/**
	 * Last stored screen lock state; the box is reset to it when a change starts, and it is
	 * updated only once the change is taken.
	 */
	boolean screenLocked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_scene_advanced);
		// initViews must come before loadSettings, which sets the checkboxes that initViews finds.
		initViews();
		loadSettings();
	}

	@Override
	protected void initViews() {
		defaultLauncherItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_as_default_launcher);
		defaultLauncherItem.setOnClickListener(this);
		messageTipItem = (DeskSettingItemBaseView) findViewById(R.id.setting_message_tip);
		messageTipItem.setOnClickListener(this);
		screenLockItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_lock);
		screenLockItem.setSettingChangeListener(this);
		smartIndicatorItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_smart_indicator);
		smartIndicatorItem.setSettingChangeListener(this);
		languageItem = (DeskSettingItemBaseView) findViewById(R.id.setting_language);
		languageItem.setOnClickListener(this);
		// The language item is removed from the layout when DeviceInfo reports the setting hidden,
		// though it keeps its click listener.
		if (DeviceInfo.isLanguageSettingHidden()) {
			languageItem.setVisibility(View.GONE);
		}
		performanceItem = (DeskSettingItemBaseView) findViewById(R.id.performance_setting);
		performanceItem.setOnClickListener(this);
		backupItem = (DeskSettingItemBaseView) findViewById(R.id.backup_setting);
		backupItem.setOnClickListener(this);
		searchItem = (DeskSettingItemBaseView) findViewById(R.id.setting_search);
		searchItem.setOnClickListener(this);
	}

	@Override
	protected void loadSettings() {
		// The entity prefs hold the screen lock state and the options hold the smart indicator
		// flag; both are kept in fields for later changes.
		launcherPrefs = LauncherApplication.getSettingsManager();
		screenLockPrefs = launcherPrefs.getEntityPrefs();
		advancedPrefs = launcherPrefs.getOptions();
		screenLocked = screenLockPrefs.isScreenLocked();
		screenLockItem.setChecked(screenLocked);
		smartIndicatorItem.setChecked(advancedPrefs.isSmartIndicatorEnabled());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default launcher can change in the system screens opened from here.
		defaultLauncherItem.setChecked(CompatUtils.isDefaultLauncher(this));
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView item, Object value) {
		switch (item.getId()) {
		case R.id.setting_screen_lock:
			boolean locked = (Boolean) value;
			// The box shows the stored state until the change is stored: unlocking at once,
			// locking after the warning is confirmed.
			screenLockItem.setChecked(screenLocked);
			if (locked) {
				showScreenLockDialog(locked);
			} else {
				// Unlocking needs no confirmation: the state is updated and the same switch
				// listener the dialog's OK uses is called directly with a null dialog.
				screenLocked = false;
				new DeskSettingAdvancedSwitchClickListener(this, false).onClick(null, 0);
			}
			break;
		case R.id.setting_smart_indicator:
			advancedPrefs.setSmartIndicatorEnabled((Boolean) value, true);
			break;
		default:
			break;
		}
		return true;
	}

	private void showScreenLockDialog(final boolean locked) {
		Resources res = getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(res.getString(R.string.advanced_setting_screen_lock));
		builder.setMessage(res.getString(R.string.advanced_setting_screen_lock_warn));
		// OK shows and stores the new state.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				screenLocked = locked;
				new DeskSettingAdvancedSwitchClickListener(DeskSettingAdvancedActivity.this, locked).onClick(dialog, which);
			}
		});
		// Cancel goes to DeskSettingAdvancedCancelClickListener and leaves screenLocked unchanged,
		// so the box keeps the stored state.
		builder.setNegativeButton(R.string.cancel, new DeskSettingAdvancedCancelClickListener(this));
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_language:
			// Dialog.show does not wait for a choice, so the language packs are refreshed right
			// after the dialog opens, not after a language is picked.
			new LanguageDialog(this).show();
			DeskSettingSceneAdvancedActivity.refreshLanguagePacks(this);
			break;
		case R.id.setting_as_default_launcher:
			// When this launcher is already the default, a tip about clearing the default is shown
			// and OK goes to DeskSettingAdvancedLockClickListener. Otherwise the default launcher
			// flags are reset and the set-default flow starts, and onResume rechecks the box on
			// return.
			if (CompatUtils.isDefaultLauncher(this)) {
				AlertDialog.Builder builder = new ThemedDialogBuilder(this);
				builder.setIcon(0);
				builder.setTitle(R.string.tips);
				builder.setMessage(R.string.clear_default_launcher_tips);
				builder.setPositiveButton(R.string.ok, new DeskSettingAdvancedLockClickListener(this));
				builder.setNegativeButton(R.string.cancel, new DeskSettingAdvancedNoOpClickListener(this));
				builder.show();
			} else {
				CompatUtils.setDefaultLauncherFlags(this, false, false);
				CompatUtils.startSetDefaultLauncher(this);
			}
			break;
		case R.id.setting_search:
			// Saves advanced_search as false and refreshes the item before search settings open.
			FeatureSettings.saveFeatureAndRefresh(searchItem, "advanced_search", false);
			startActivity(new Intent(getApplicationContext(), SearchSettingActivity.class));
			break;
		case R.id.setting_message_tip:
			// Without the notification package installed, a dialog naming Google Play is shown and
			// OK goes to DeskSettingAdvancedNotificationClickListener; with it, the notification
			// settings open directly.
			if (!AppUtils.isPackageInstalled(getApplicationContext(), "com.elrilia.nextlauncher.notification")) {
				AlertDialog.Builder builder = new ThemedDialogBuilder(this);
				builder.setIcon(0);
				builder.setTitle(R.string.advanced_setting_message_tip);
				builder.setMessage(String.format(getString(R.string.advanced_setting_message_tip_content),
						"Google Play"));
				builder.setPositiveButton(R.string.ok, new DeskSettingAdvancedNotificationClickListener(this));
				builder.setNegativeButton(R.string.cancel, new DeskSettingAdvancedNoOpClickListener(this));
				builder.show();
			} else {
				startActivity(new Intent(getApplicationContext(), NotificationSettingActivity.class));
			}
			break;
		case R.id.backup_setting:
			// Request code 700 is matched in onActivityResult, as is 1101 below.
			startActivityForResult(new Intent(getApplicationContext(), DeskSettingBackupActivity.class), 700);
			break;
		case R.id.performance_setting:
			startActivityForResult(new Intent(getApplicationContext(), DeskSettingPerformanceActivity.class), 1101);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, the performance screen returning 101 makes this screen return 101 with the
		// same data and finish. A RESULT_OK from the backup screen becomes 203 with no data. Any
		// other pair leaves this screen open.
		if (requestCode == 1101 && (resultCode == 100 || resultCode == 101 || resultCode == 102)) {
			setResult(resultCode, data);
			finish();
		} else if (requestCode == 700 && resultCode == RESULT_OK) {
			setResult(203);
			finish();
		}
	}

	/**
	 * Whether a language pack of one of the languages the launcher offers is installed.
	 */
	public static boolean hasInstalledLangPack(Context context) {
		// Each apk_language entry is appended to the language pack package prefix, so an entry
		// "de" checks com.elrilia.nextlauncher.langpack.de. The first installed one returns true,
		// and an empty array gives false.
		String[] languages = context.getResources().getStringArray(R.array.apk_language);
		for (String language : languages) {
			if (AppUtils.isPackageInstalled(context, "com.elrilia.nextlauncher.langpack." + language)) {
				return true;
			}
		}
		return false;
	}
}
