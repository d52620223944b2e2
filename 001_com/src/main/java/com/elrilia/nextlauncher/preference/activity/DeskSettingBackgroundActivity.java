/*
 * A settings screen for the wallpaper and background. It opens the system wallpaper chooser and
 * edits the clip mode, background blur and app drawer background type held in the settings
 * manager's options. Clip mode and blur stay in fields until saveSettings writes them. A
 * background type choice is saved at once, or through a picker whose result arrives in
 * onActivityResult. initViews must run before loadSettings, which fills the views it found.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.iconreplace.IconReplaceHelper;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.wallpaper.AppdrawerBgChooser;
import com.elrilia.util.PreferenceUtil;

public class DeskSettingBackgroundActivity extends DeskSettingBaseActivity {

	private DeskSettingItemListView clipModeItem;
	private DeskSettingItemBaseView wallpaperItem;
	private DeskSettingItemCheckBoxView blurBackgroundItem;
	private DeskSettingItemListView backgroundItem;
	private CleanConfig backgroundSettings;
	private PrefManager settingsManager;

	/**
	 * Values loaded in loadSettings and changed by the items. Only blur and clip mode are written
	 * in saveSettings; backgroundType mirrors the list and is stored elsewhere.
	 */
	private boolean blurBackground;
	private int clipMode;
	private int backgroundType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_background);

		initViews();
		loadSettings();
		noop();
	}

	@Override
	protected void initViews() {
		wallpaperItem = (DeskSettingItemBaseView) findViewById(R.id.setting_wallpaper);
		wallpaperItem.setOnClickListener(this);

		clipModeItem = (DeskSettingItemListView) findViewById(R.id.setting_wallpaper_clip_mode);
		clipModeItem.setOnSettingChangeListener(this);
		blurBackgroundItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_appdrawer_blur_bg);
		blurBackgroundItem.setOnSettingChangeListener(this);
		backgroundItem = (DeskSettingItemListView) findViewById(R.id.setting_appdrawer_background);
		backgroundItem.setOnSettingChangeListener(this);
	}

	private void noop() {
	}

	@Override
	protected void loadSettings() {

		settingsManager = LauncherApplication.getSettingsManager();
		backgroundSettings = settingsManager.getOptions();
		clipMode = backgroundSettings.getClipMode();
		clipModeItem.setValue(String.valueOf(clipMode));

		blurBackground = backgroundSettings.isBlurBackground();
		backgroundType = backgroundSettings.getBackgroundType();
		blurBackgroundItem.setChecked(blurBackground);
		backgroundItem.setValue(String.valueOf(backgroundType));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_wallpaper:
			chooseWallpaper();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView item, Object newValue) {
		// newValue must be non-null, and list values must parse as integers. Background choice 0
		// is stored and announced now, while 1 and 2 open pickers whose results are handled in
		// onActivityResult.
		switch (item.getId()) {
		case R.id.setting_appdrawer_background:
			backgroundType = Integer.parseInt(newValue.toString());
			if (backgroundType == 0) {// default
				boolean bgChanged = backgroundSettings.setBackgroundType(backgroundType);
				settingsManager.saveOptions(backgroundSettings);
				if (bgChanged) {
					settingsManager.notifyChange("AppdrawerBackgroundNONE", Integer.valueOf(backgroundType));
				}
			}
			else if (backgroundType == 2) {// customer
				Intent pickWallpaper = new Intent(Intent.ACTION_GET_CONTENT);
				pickWallpaper.setType("image/*");
				try {
					startActivityForResult(pickWallpaper, 1102);
				}
				catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
				}
			}
			else if (backgroundType == 1) {
				startActivityForResult(new Intent(this, AppdrawerBgChooser.class),
						1104);
			}
			break;
		case R.id.setting_appdrawer_blur_bg:
			blurBackground = (Boolean) newValue;
			break;
		case R.id.setting_wallpaper_clip_mode:
			clipMode = Integer.parseInt(newValue.toString());
			break;
		}

		// After a change from a list item, that item's dialog is dismissed.
		if (item instanceof DeskSettingItemListView) {
			((DeskSettingItemListView) item).dismissDialog();
		}
		return true;
	}

	@Override
	public void saveSettings() {
		// Both setters report whether the stored value changed. Options are saved on every call,
		// but each change key is posted only for a value that actually changed.
		boolean hasCut = backgroundSettings.setClipMode(clipMode, false);
		boolean bgChanged = backgroundSettings.setBlurBackground(blurBackground);
		settingsManager.saveOptions(backgroundSettings);

		if (bgChanged) {
			settingsManager.notifyChange("BlurBackground", Boolean.valueOf(backgroundSettings.isBlurBackground()));
		}
		if (hasCut) {
			settingsManager.notifyChange("WallpaperCutModel", Integer.valueOf(backgroundSettings.getClipMode()));
		}
	}

	/**
	 * Builds a chooser over ACTION_SET_WALLPAPER handlers. When a live wallpaper is active and
	 * declares a settings activity that resolves, a labeled intent to that activity is added as an
	 * extra initial choice.
	 */
	private void chooseWallpaper() {
		Intent settingsIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
		Intent chooser = Intent.createChooser(settingsIntent, getText(R.string.chooser_wallpaper));
		WallpaperManager wpManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
		WallpaperInfo info = wpManager.getWallpaperInfo();

		if (info != null && info.getSettingsActivity() != null) {
			LabeledIntent li = new LabeledIntent(getPackageName(), R.string.configure_wallpaper, 0);
			li.setClassName(info.getPackageName(), info.getSettingsActivity());
			PackageManager packageManager = getPackageManager();
			ResolveInfo resolveInfo = packageManager.resolveActivity(li, 0);
			if (resolveInfo != null) {
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{li});
			}
		}

		// If nothing can handle the chooser, a toast reports it.
		try {
			startActivity(chooser);
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.no_app_handle), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only OK results with data are handled. Otherwise the background list is reset to the
		// stored type, so a cancelled picker leaves the earlier choice showing.
		if (resultCode == RESULT_OK && data != null) {
			Intent cropIntent;
			String url;
			switch (requestCode) {
			case 1102:
				// A picked image is sent to a crop activity whose result arrives as 1103; if no
				// crop intent could be built, the flow stops.
				cropIntent = IconReplaceHelper.createCropIntent(this, data, 3, true);
				if (cropIntent != null) {
					startActivityForResult(cropIntent, 1103);
				}
				break;
			case 1103:
				// Save icon replace selected info.
				url = IconReplaceHelper.toFilePath(data.getAction());
				backgroundSettings.setBackgroundSource(url);
				backgroundSettings.setBackgroundType(2);
				settingsManager.saveOptions(backgroundSettings);
				settingsManager.notifyChange("AppdrawerBackgroundCustomer", url);
				break;

			case 1104:
				// Result of AppdrawerBgChooser: package name and resource id go into the options
				// with type 1.
				Bundle extras = data.getExtras();
				String packageName = extras.getString("packageName");
				String resourceName = extras.getString("resourceName");
				int id = extras.getInt("resId");

				backgroundSettings.setBackgroundType(1);
				backgroundSettings.setBackgroundSource(packageName);
				backgroundSettings.setBackgroundResId(id);
				// The resource name is kept in PreferenceUtil, opened on the preference file before
				// writing.
				PreferenceUtil mStore = PreferenceUtil.getInstance();
				mStore.init(getApplicationContext(), Context.MODE_PRIVATE,
						LauncherApplication.getThemeManager().getThemeKey());
				mStore.putString("appdrawer_bg_resource_name", resourceName);
				settingsManager.saveOptions(backgroundSettings);
				settingsManager.notifyChange("AppdrawerBackgroundNext", null);
				break;
			}
		}
		else {
			backgroundType = backgroundSettings.getBackgroundType();
			backgroundItem.setValue(String.valueOf(backgroundType));
		}

	}
}
