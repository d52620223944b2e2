/*
 * A settings screen for the app drawer. initViews finds the item views and picks which grid-size
 * item is active, then loadSettings copies the stored values into fields and views, so it must run
 * second. Most changes only update fields until saveSettings writes them back and posts a
 * notifyChange key for each value that changed. Background type and grid size are written at once,
 * through pickers or a dialog whose results come back in onActivityResult under request codes
 * 1102, 1103, 1104 and 1201.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.ResolutionManager;
import com.elrilia.nextlauncher.appdrawer.data.GridResolution;
import com.elrilia.nextlauncher.iconreplace.IconReplaceHelper;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.wallpaper.AppdrawerBgChooser;
import com.elrilia.util.PreferenceUtil;

public class DeskSettingAppdrawerActivity extends DeskSettingBaseActivity {
	/**
	 * List value that selects a custom grid size. updateGridSizeTitle compares against it, and
	 * setGridSize treats index 3 the same way by opening the size dialog instead of applying a
	 * preset.
	 */
	private static final String GRID_SIZE_CUSTOM_VALUE = String.valueOf(3);
	// 桌面配置管理中心
	private PrefManager settingsManager;
	// 桌面设置项：1.应用抽屉背景；2.应用抽屉滚屏方式；3.应用抽屉布局；4.应用抽屉循环滚屏；5.应用抽屉图标特效
	private DeskSettingItemBaseView effectItem;
	// 应用抽屉配置信息
	AppDrawerSettings appDrawerSettings;
	// 应用抽屉滚屏特效
	private EffectPrefs prefs;
	// 应用抽屉布局改变管理器
	ResolutionManager gridSizeManager;
	// 对话框
	GridSizeDialog gridSizeDialog = null;

	SeekBar rowSeekBar;

	// 应用抽屉行和列TextView
	TextView rowValueView;
	TextView columnValueView;
	int orientation;
	/**
	 * Last grid-size index for the current orientation. It is loaded in loadSettings and updated
	 * by setGridSize for preset choices.
	 */
	int currentGridValue;
	int rowValue;
	int columnValue;
	/**
	 * Upper bounds for the row and column bars. loadSettings sets both to 10, and initSeekBars
	 * turns them into bar maxima through gridValueFromIndex.
	 */
	int maxRows;
	int maxColumns;
	// state of the grid size bars while the dialog is open
	int rowStartProgress;
	int columnStartProgress;
	boolean showRowColAlert;
	private int scrollType;
	private boolean blurBackground;

	SeekBar columnSeekBar;

	private CleanConfig wallpaperSettings;

	// 是否循环滚动
	private boolean loopingEnabled = false;
	// 应用抽屉图标滚屏特效是否竖屏
	private boolean verticalEffect = false;
	int minCache;
	int maxCache;
	boolean dockEnabled = false;
	private boolean autoQuitEnabled = false;

	/**
	 * Offset used by the grid value and index conversions. It is loaded from ResolutionManager in
	 * loadSettings, so the conversions only give the intended results after that runs.
	 */
	private int screenLayout;

	int workspaceHeight;
	int workspaceWidth;

	/**
	 * Set by any setting change or grid choice; saveSettings writes the drawer options only when
	 * this is true.
	 */
	private boolean settingsChanged = false;
	/**
	 * Read from the "is_from_appdrawer" intent extra; it is false when the extra is absent.
	 */
	private boolean fromAppDrawer = false;
	private int backgroundType;

	boolean gridDirty = false;

	/**
	 * True from the start of initViews until near the end of loadSettings. While it is set,
	 * choosing the custom grid size does not open the dialog.
	 */
	private boolean initializing;

	private DeskSettingItemListView backgroundItem;
	private DeskSettingItemCheckBoxView blurBackgroundItem;
	private DeskSettingItemListView scrollTypeItem;
	// 读取当前已选择布局
	private DeskSettingItemListView gridSizeItem;
	// 布局Title(竖屏)
	private DeskSettingItemListView gridSizeTitleItem;
	// 布局Title(横屏)
	private DeskSettingItemListView gridSizeHorizontalItem;
	private DeskSettingItemCheckBoxView loopingItem;
	private DeskSettingItemCheckBoxView updownEffectItem;
	private DeskSettingItemBaseView iconEffectItem;
	DeskSettingItemCheckBoxView dockItem;
	private DeskSettingItemCheckBoxView autoQuitItem;
	/**
	 * Orientation mode from the desktop prefs: 1 selects the landscape grid item, 0 the portrait
	 * one, and any other value follows the current screen orientation.
	 */
	private int gridSizeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_appdrawer_view);
		fromAppDrawer = this.getIntent().getBooleanExtra(
				"is_from_appdrawer", false);
		// Views must be looked up, and settingsManager set, before loadSettings reads and fills
		// them.
		initViews();
		loadSettings();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initViews() {
		initializing = true;
		settingsManager = LauncherApplication.getSettingsManager();
		prefs = settingsManager.getDesktopPrefs();
		gridSizeType = prefs.getOrientationMode();
		blurBackgroundItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_appdrawer_blur_bg);
		blurBackgroundItem.setOnSettingChangeListener(this);
		backgroundItem = (DeskSettingItemListView) findViewById(R.id.setting_appdrawer_background);
		backgroundItem.setOnSettingChangeListener(this);
		scrollTypeItem = (DeskSettingItemListView) findViewById(R.id.func_app_scroll_type);
		scrollTypeItem.setOnSettingChangeListener(this);
		initGridSizeItems();
		loopingItem = (DeskSettingItemCheckBoxView) findViewById(R.id.key_appfunc_looping);
		loopingItem.setOnSettingChangeListener(this);
		updownEffectItem = (DeskSettingItemCheckBoxView) findViewById(R.id.key_appfunc_updown_effect);
		updownEffectItem.setOnSettingChangeListener(this);
		iconEffectItem = (DeskSettingItemBaseView) findViewById(R.id.key_func_app_icon_effect_setting);
		iconEffectItem.setOnClickListener(this);
		effectItem = (DeskSettingItemBaseView) findViewById(R.id.key_func_app_effect_setting);
		effectItem.setOnClickListener(this);
		dockItem = (DeskSettingItemCheckBoxView) findViewById(R.id.key_appdrawer_dock);
		dockItem.setOnSettingChangeListener(this);
		autoQuitItem = (DeskSettingItemCheckBoxView) findViewById(R.id.func_app_auto_quit);
		autoQuitItem.setOnSettingChangeListener(this);

		// These three items are hidden whatever their stored values, though their state is still
		// loaded here and the vertical effect is still saved.
		updownEffectItem.setVisibility(View.GONE);
		effectItem.setVisibility(View.GONE);
		iconEffectItem.setVisibility(View.GONE);
	}

	@Override
	public void loadSettings() {
		appDrawerSettings = settingsManager.getFolderPrefs();
		gridSizeManager = ResolutionManager.getInstance();
		wallpaperSettings = settingsManager.getOptions();
		blurBackground = wallpaperSettings.isBlurBackground();
		backgroundType = wallpaperSettings.getBackgroundType();
		blurBackgroundItem.setChecked(blurBackground);
		backgroundItem.setValue(String.valueOf(backgroundType));
		scrollType = appDrawerSettings.getScrollType();
		scrollTypeItem.setValue(String.valueOf(scrollType));

		// Scroll type 1 enables the icon-effect and vertical-effect items and 0 disables them; any
		// other value leaves their enabled state as it was.
		if (scrollType == 1) {
			iconEffectItem.setEnabled(true);
			updownEffectItem.setEnabled(true);
		} else if (scrollType == 0) {
			iconEffectItem.setEnabled(false);
			updownEffectItem.setEnabled(false);
		}

		loopingEnabled = appDrawerSettings.isLooping();
		verticalEffect = appDrawerSettings.isVerticalEffect();
		dockEnabled = appDrawerSettings.isDockEnabled();
		autoQuitEnabled = appDrawerSettings.isAutoClose();

		// Grid size is stored per orientation, so the current orientation decides which stored
		// value the title and currentGridValue show.
		orientation = getResources().getConfiguration().orientation;

		updateGridSizeTitle(String.valueOf(appDrawerSettings
				.getGridSize(orientation)));

		loopingItem.setChecked(loopingEnabled);

		updownEffectItem.setChecked(verticalEffect);
		setEffectText(appDrawerSettings.getIconEffect(), iconEffectItem,
				R.array.func_app_icon_effect_entris,
				R.array.func_app_icon_effect_entry_values);

		currentGridValue = appDrawerSettings
				.getGridSize(orientation);
		maxRows = 10;
		maxColumns = 10;
		workspaceHeight = gridSizeManager
				.getWorkspaceHeight(this);
		workspaceWidth = gridSizeManager.getWorkspaceWidth(this);
		screenLayout = ResolutionManager
				.getScreenLayout(this);
		if (maxRows == 0) {
			maxRows = gridSizeManager.getRowCount(this);
		}
		if (maxColumns == 0) {
			maxColumns = gridSizeManager.getColumnCount(this);
		}

		dockItem.setChecked(dockEnabled);

		initializing = false;
		autoQuitItem.setChecked(autoQuitEnabled);

	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView view, Object value) {
		// value must be non-null because it is turned into a string before the switch. Values from
		// list items must parse as integers, and values from checkbox items are Booleans.
		String valueString = value.toString();
		switch (view.getId()) {
			case R.id.key_appfunc_updown_effect:
				verticalEffect = (Boolean) value;
				updownEffectItem.setSelected(verticalEffect);
				break;
			// Choice 0 is saved and announced at once. Choices 1 and 2 only launch a picker and
			// are stored when its result arrives in onActivityResult, which resets the list to the
			// stored type if no usable result comes back.
			case R.id.setting_appdrawer_background:
				backgroundType = Integer.parseInt(value.toString());
				backgroundItem.setValue(String.valueOf(backgroundType));
				if (backgroundType == 0) {// default
					boolean bgChanged = wallpaperSettings
							.setBackgroundType(backgroundType);
					settingsManager.saveOptions(wallpaperSettings);
					if (bgChanged) {
						settingsManager.notifyChange(
								"AppdrawerBackgroundNONE",
								Integer.valueOf(backgroundType));
					}
				}
				else if (backgroundType == 2) {// customer
					Intent pickWallpaper = new Intent(Intent.ACTION_GET_CONTENT);
					pickWallpaper.setType("image/*");
					// If starting the image picker throws, the exception is caught and a toast is
					// shown instead.
					try {
						startActivityForResult(pickWallpaper,
								1102);
					}
					catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.activity_not_found,
								Toast.LENGTH_SHORT).show();
					}
				}
				else if (backgroundType == 1) {
					startActivityForResult(new Intent(this,
							AppdrawerBgChooser.class),
							1104);
				}
				break;
			case R.id.setting_appdrawer_blur_bg:
				blurBackground = (Boolean) value;
				break;
			case R.id.key_pref_appfun_grid_size_title:
			case R.id.key_pref_appfun_grid_size_title_horizontal:
				setGridSize(valueString);
				break;
			// Turning the dock on unchecks the box and defers to a confirmation dialog, so the
			// field keeps its old value here; only turning it off takes effect immediately.
			case R.id.key_appdrawer_dock:
				boolean dockEnabled_old = (Boolean) value;
				if (dockEnabled_old) {
					dockItem.setChecked(false);
					showDockDialog(dockEnabled_old);
				}
				else {
					dockEnabled = dockEnabled_old;
				}
				break;
			case R.id.func_app_scroll_type:
				scrollType = Integer.parseInt(valueString);
				scrollTypeItem.setValue(valueString);
				// Same rule as in loadSettings, but here the scroll-effect item is also toggled,
				// always to the opposite of the other two.
				if (scrollType == 1) {
					iconEffectItem.setEnabled(true);
					effectItem.setEnabled(false);
					updownEffectItem.setEnabled(true);
				} else if (scrollType == 0) {
					iconEffectItem.setEnabled(false);
					effectItem.setEnabled(true);
					updownEffectItem.setEnabled(false);
				}
				break;
			case R.id.key_appfunc_looping:
				loopingEnabled = (Boolean) value;
				loopingItem.setSelected(loopingEnabled);
				break;
			case R.id.func_app_auto_quit:
				autoQuitEnabled = (Boolean) value;
				break;
			default:
				break;
		}
		// Every change, including ids not handled above, marks the screen dirty so saveSettings
		// writes the drawer options.
		settingsChanged = true;
		return true;
	}

	@Override
	public void saveSettings() {

		// Blur is saved on every call. setBlurBackground returns whether the stored value changed,
		// and "BlurBackground" is announced only then.
		boolean wallpaperSettingsChanged = wallpaperSettings
				.setBlurBackground(blurBackground);
		settingsManager.saveOptions(wallpaperSettings);

		if (wallpaperSettingsChanged) {
			settingsManager.notifyChange(
					"BlurBackground",
					Boolean.valueOf(wallpaperSettings.isBlurBackground()));
		}

		// Each setter returns whether its value changed. The folder prefs are saved once if any
		// did, then a separate change key is posted for each changed value, read back from
		// appDrawerSettings.
		if (settingsChanged) {
			boolean scrollTypeChanged = appDrawerSettings.setScrollType(scrollType);
			boolean autoCloseChanged = appDrawerSettings
					.setAutoClose(autoQuitEnabled);
			boolean verticalChanged = appDrawerSettings.setVerticalEffect(
					verticalEffect, false);
			boolean loopingChanged = appDrawerSettings
					.setLooping(loopingEnabled);
			boolean dockChanged = appDrawerSettings.setDockEnabled(
					dockEnabled, false);
			if (scrollTypeChanged || verticalChanged || loopingChanged || dockChanged
					|| autoCloseChanged) {
				settingsManager.saveFolderPrefs(appDrawerSettings);
			}
			if (scrollTypeChanged) {
				settingsManager.notifyChange(
						"appdrawer_scroll_type",
						Integer.valueOf(appDrawerSettings.getScrollType()));
			}
			if (loopingChanged) {
				settingsManager.notifyChange("appdrawer_looping",
						Boolean.valueOf(appDrawerSettings.isLooping()));
			}
			if (verticalChanged) {
				settingsManager.notifyChange(
						"appdrawer_vertical",
						Boolean.valueOf(appDrawerSettings.isVerticalEffect()));
			}
			if (dockChanged) {
				settingsManager.notifyChange("appdrawerdock",
						Boolean.valueOf(appDrawerSettings.isDockEnabled()));
			}
			if (autoCloseChanged) {
				settingsManager.notifyChange("appdrawer_auto_close",
						Boolean.valueOf(appDrawerSettings.isAutoClose()));
			}
		}

		// Cleared on each save, whether or not anything changed.
		LauncherActivity.sOpeningSettings = false;
	}

	/**
	 * Rounds down to a multiple of ten; with lowerCheck false an unaligned value goes one step up, capped at
	 * gridValueFromIndex(adjustment). Example: 47 gives 40, or min(50, cap) when not lower.
	 */
	final int clampGridValue(int original, boolean lowerCheck, int adjustment) {
		int gridValue = original / 10 * 10;
		if (!lowerCheck && gridValue != original) {
			gridValue = gridValue + 10;
			gridValue = Math.min(gridValue,
					gridValueFromIndex(adjustment));
		}
		return gridValue;
	}

	/**
	 * Converts a row or column count to seek-bar units by subtracting screenLayout and scaling by
	 * ten. With screenLayout 0, index 10 gives 100.
	 */
	final int gridValueFromIndex(int index) {
		return (index - screenLayout) * 10;
	}

	/**
	 * Inverse of gridValueFromIndex. With screenLayout 0, value 100 gives 10, and 47 gives 4
	 * because the division truncates.
	 */
	final int indexFromGridValue(int value) {
		return 0 + screenLayout + value / 10;
	}

	/**
	 * Index 3 opens the custom size dialog, except during initialization. Any other index is
	 * stored for the current orientation, mapped to a row and column count, and saved both to the
	 * ResolutionManager and to the drawer settings.
	 */
	public void setGridSize(String value) {
		int gridSize_index = Integer.parseInt(value);
		if (gridSize_index == 3) {
			if (!initializing) {
				showGridSizeDialog(value);
			}

		}
		else {
			// i is the row count and j the column count, written to appCurrentRow and
			// appCurrentCol. The branches below override only what differs from 4 rows by 5
			// columns.
			int i = 4;
			int j = 5;

			updateGridSizeTitle(value);
			appDrawerSettings.setGridSize(
					gridSize_index, orientation);
			currentGridValue = gridSize_index;

			// Index 0 adds screenLayout and 1 to the workspace size, then halves it. A workspace
			// height of 5 with layout 0 gives (5+0+1)/2 = 3 rows.
			if (gridSize_index == 0) {
				i = (workspaceHeight
						+ ResolutionManager
								.getScreenLayout(this) + 1)
						/ 2;
				j = (workspaceWidth
						+ ResolutionManager
								.getScreenLayout(this) + 1)
						/ 2;
			}
			else if (gridSize_index == 1) {
				// Index 1 gives 2 rows by 5 columns in landscape; in portrait it keeps 4 rows and
				// sets 4 columns. Index 2 gives 2 by 6 in landscape and 5 by 4 in portrait.
				if (isLandscape()) {
					i = 2;
					j = 5;
				}
				else {
					j = 4;
				}
			}
			else if (gridSize_index == 2) {
				if (isLandscape()) {
					j = 6;
					i = 2;
				}
				else {
					j = 4;
					i = 5;
				}
			}
			else {
				// Any index outside 0 to 3 stores zero rows and zero columns.
				j = 0;
				i = 0;
			}
			GridResolution resolution = gridSizeManager
					.getCurrentResolution(this);
			resolution.appCurrentRow = i;
			resolution.appCurrentCol = j;
			gridSizeManager.saveResolution(resolution);
			appDrawerSettings.setGridRowsColumns(i, j);
		}

		// Also set for the custom index 3, even though that only opens the dialog.
		settingsChanged = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed, and both grid items are recycled whichever of them is visible.
		if (gridSizeDialog != null) {
			gridSizeDialog.dismiss();
		}
		if (gridSizeTitleItem != null) {
			gridSizeTitleItem.recycle();
		}
		if (gridSizeHorizontalItem != null) {
			gridSizeHorizontalItem.recycle();
		}
	}

	private void initGridSizeItems() {
		gridSizeTitleItem = (DeskSettingItemListView) findViewById(R.id.key_pref_appfun_grid_size_title);
		gridSizeTitleItem.setOnSettingChangeListener(this);
		gridSizeHorizontalItem = (DeskSettingItemListView) findViewById(R.id.key_pref_appfun_grid_size_title_horizontal);
		gridSizeHorizontalItem.setOnSettingChangeListener(this);

		// gridSizeItem is the item updateGridSizeTitle writes to, so this must run before
		// loadSettings calls that method.
		if (gridSizeType == 1) {
			gridSizeTitleItem.setVisibility(View.GONE);
			gridSizeHorizontalItem.setVisibility(View.VISIBLE);
			gridSizeItem = gridSizeHorizontalItem;
		}
		else if (gridSizeType == 0) {
			gridSizeTitleItem.setVisibility(View.VISIBLE);
			gridSizeHorizontalItem.setVisibility(View.GONE);
			gridSizeItem = gridSizeTitleItem;
		}
		else {
			if (isLandscape()) {
				gridSizeTitleItem.setVisibility(View.GONE);
				gridSizeHorizontalItem.setVisibility(View.VISIBLE);
				gridSizeItem = gridSizeHorizontalItem;
			}
			else {
				gridSizeTitleItem.setVisibility(View.VISIBLE);
				gridSizeHorizontalItem.setVisibility(View.GONE);
				gridSizeItem = gridSizeTitleItem;
			}
		}
	}

	final boolean isLandscape() {
		// Also refreshes the orientation field, which setGridSize later uses when storing the
		// per-orientation grid size.
		orientation = getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The preview returns with code 1201, after which onActivityResult refreshes this
			// item's summary from the stored icon effect.
			case R.id.key_func_app_icon_effect_setting:
				Intent effectPreviewIntent = new Intent(this,
						EffectPreviewAppdrawerActivity.class);
				startActivityForResult(effectPreviewIntent,
						1201);
				break;
			case R.id.key_func_app_effect_setting:
				// Shows a non-cancelable tip dialog with a single OK button.
				AlertDialog.Builder builder = new ThemedDialogBuilder(this);
				builder.setIcon(0);
				builder.setTitle(getResources().getString(R.string.tips));
				builder.setCancelable(false);
				builder.setMessage(R.string.coming_soon);
				builder.setPositiveButton(R.string.ok,
						new DeskSettingAppdrawerDismissClickListener(this));
				builder.show();
				break;
			default:
				break;
		}
	}

	private void showGridSizeDialog(String value) {
		// The dialog is built once and reused, so the value passed here only reaches it on the
		// first call; it is shown only when not already visible.
		if (gridSizeDialog == null) {
			gridSizeDialog = new DeskSettingAppdrawerBackDialog(this,
					this, value);
			gridSizeDialog.setCancelable(false);
		}
		if (gridSizeDialog.isShowing() == false) {
			gridSizeDialog.show();
		}
	}

	final void initSeekBars(View layout, Context context) {

		// Row and column bars and their value labels come from the given dialog layout. Both bars
		// share one listener, which also receives the labels' original text colors.
		rowSeekBar = (SeekBar) layout.findViewById(R.id.mRowBar);
		columnSeekBar = (SeekBar) layout.findViewById(R.id.mColumnBar);

		rowValueView = (TextView) layout
				.findViewById(R.id.rowActualValue);
		columnValueView = (TextView) layout
				.findViewById(R.id.columnActualValue);
		ColorStateList rowTextColor = rowValueView.getTextColors();
		ColorStateList columnTextColor = columnValueView.getTextColors();
		GridSizeSeekBarListener gridSizeSeekBarListener = new GridSizeSeekBarListener(
				this, rowTextColor, columnTextColor);
		columnSeekBar
				.setOnSeekBarChangeListener(gridSizeSeekBarListener);
		rowSeekBar
				.setOnSeekBarChangeListener(gridSizeSeekBarListener);

		// With both bounds at 10 and screenLayout 0, each bar runs from 0 to 100.
		columnSeekBar.setMax(gridValueFromIndex(maxColumns));
		rowSeekBar.setMax(gridValueFromIndex(maxRows));
	}

	/**
	 * For the custom value "3" the summary is filled from the saved resolution's row and column
	 * counts. Preset values only set the list value and leave the summary as it is.
	 */
	final void updateGridSizeTitle(String value) {
		gridSizeItem.setValue(value);
		if (GRID_SIZE_CUSTOM_VALUE.equals(value)) {
			GridResolution gridSizeInfo = gridSizeManager
					.getCurrentResolution(this);
			gridSizeItem.setSummary(getString(
					R.string.grid_list_title_template,
					gridSizeInfo.appCurrentRow,
					gridSizeInfo.appCurrentCol));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results with data are handled. Anything else, for any request code, resets the
		// background list to the stored type, so a cancelled picker leaves the earlier choice
		// showing.
		if (resultCode == RESULT_OK && data != null) {
			Intent cropIntent;
			String url;
			switch (requestCode) {
				// A picked image goes to a crop activity whose result comes back as 1103; if no
				// crop intent could be built, the flow stops here.
				case 1102:
					cropIntent = IconReplaceHelper.createCropIntent(
							this, data, 3,
							true);
					if (cropIntent != null) {
						startActivityForResult(
								cropIntent,
								1103);
					}
					break;
				case 1103:
					// Save icon replace selected info.
					url = IconReplaceHelper.toFilePath(data.getAction());
					wallpaperSettings.setBackgroundSource(url);
					wallpaperSettings
							.setBackgroundType(2);
					settingsManager.saveOptions(wallpaperSettings);
					settingsManager.notifyChange(
							"AppdrawerBackgroundCustomer", url);
					break;
				case 1104:
					// The resource name is kept in PreferenceUtil rather than in the options, so
					// the store is opened on the preference file first.
					Bundle extras = data.getExtras();
					String packageName = extras.getString("packageName");
					String resourceName = extras.getString("resourceName");
					int id = extras.getInt("resId");
					wallpaperSettings
							.setBackgroundType(1);
					wallpaperSettings.setBackgroundSource(packageName);
					wallpaperSettings.setBackgroundResId(id);
					PreferenceUtil mStore = PreferenceUtil.getInstance();
					mStore.init(getApplicationContext(),
							Context.MODE_PRIVATE,
							LauncherApplication.getThemeManager().getThemeKey());
					mStore.putString("appdrawer_bg_resource_name",
							resourceName);
					// Options are saved and the change posted only after both stores have been
					// written.
					settingsManager.saveOptions(wallpaperSettings);
					settingsManager.notifyChange(
							"AppdrawerBackgroundNext", null);
					break;

				case 1201:
					if (resultCode == RESULT_OK) {
						data.getIntExtra(
								"effect_appdraw_type", 0);
						// The summary is refreshed from appDrawerSettings, not from the extra read
						// just above.
						setEffectText(appDrawerSettings.getIconEffect(),
								iconEffectItem,
								R.array.func_app_icon_effect_entris,
								R.array.func_app_icon_effect_entry_values);
					}
					break;
			}
		}
		else {
			backgroundType = wallpaperSettings.getBackgroundType();
			backgroundItem.setValue(String.valueOf(backgroundType));
		}
	}

	/**
	 * Effects 36, -1 and -2 have fixed summary strings. Any other index is searched for in the
	 * values array, and the entry at the same position becomes the summary, so values {"0","5"}
	 * with entries {A,B} give B for index 5. Values must be integer strings, and an index that is
	 * not found leaves the summary unchanged.
	 */
	private void setEffectText(int effectIndex, DeskSettingItemBaseView item,
			int arryId, int valueId) {
		if (effectIndex == 36) {
			item.setSummaryResource(R.string.screen_transition_crystal);
		}
		else if (effectIndex == -1) {
			item.setSummaryResource(R.string.effect_random);
		}
		else if (effectIndex == -2) {
			item.setSummaryResource(R.string.effect_random_custom);
		}
		else {
			Resources resource = getApplicationContext().getResources();
			String[] entries = resource.getStringArray(arryId);
			String[] values = resource.getStringArray(valueId);
			for (int i = 0; i < values.length; i++) {
				if (effectIndex == Integer.valueOf(values[i])) {
					item.setSummary(entries[i]);
				}
			}
		}
	}

	/**
	 * The dialog is cancelable. OK and Cancel go to ApplyDialogListener and ToggleDialogListener,
	 * each given this activity and the requested value; this method changes neither the checkbox
	 * nor dockEnabled.
	 */
	private void showDockDialog(boolean value) {
		Resources resource = getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(resource
				.getString(R.string.appdrawer_dock_setting_title));
		builder.setCancelable(true);
		builder.setMessage(resource
				.getString(R.string.appdrawer_dock_hide_hint));
		builder.setPositiveButton(R.string.ok,
				new ApplyDialogListener(this, value));
		builder.setNegativeButton(R.string.cancel,
				new ToggleDialogListener(this, value));
		builder.show();
	}

	@Override
	protected void onLiteResume() {
		// Unless lite mode is enabled or the "hide_app" key is valid, the background choice and
		// both grid-size items are hidden. Otherwise the background item is shown, together with
		// the one grid item chosen by the same rule as in initGridSizeItems.
		boolean mIsLite = LauncherHelper.isEnabled();
		boolean un_hide_app = LauncherHelper.isValidKey("hide_app");
		if (mIsLite == false && un_hide_app == false) {
			hideView(backgroundItem);
			hideView(gridSizeHorizontalItem);
			hideView(gridSizeTitleItem);
		}
		else {
			showView(backgroundItem);
			if (gridSizeType == 1) {
				showView(gridSizeHorizontalItem);
			}
			else if (gridSizeType == 0) {
				showView(gridSizeTitleItem);
			}
			else {
				if (isLandscape()) {
					showView(gridSizeHorizontalItem);
				}
				else {
					showView(gridSizeTitleItem);
				}
			}

		}
	}
}
