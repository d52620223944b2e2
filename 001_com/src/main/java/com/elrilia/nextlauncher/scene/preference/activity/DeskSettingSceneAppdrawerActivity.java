/*
 * Builds the app drawer settings screen: grid size, looping, auto-close and, through result codes,
 * the drawer background. initViews binds the grid list rows and checkboxes, and loadSettings
 * copies stored preferences into fields and widgets. handleSettingChange keeps each change in a
 * field and marks settingsChanged, and saveSettings later writes back only the values whose
 * setters report a difference, then sets their keys on the settings manager. Choosing grid preset
 * "3" opens a dialog whose seek bars are set up by setupSeekBars and use the progress formula in
 * toSeekProgress and fromSeekProgress. The other presets are turned into row and column counts and
 * stored at once. onActivityResult chains image picking, cropping and theme resources into the
 * background preferences.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.elrilia.nextlauncher.preference.activity.EffectPreviewAppdrawerActivity;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.util.PreferenceUtil;

/**
 *  <br>类描述:  Appdrawer Settings Activity
 */
public class DeskSettingSceneAppdrawerActivity extends com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity {
    /**
     * Only one of the two grid rows is visible at a time; activeGridItem points to it and is the
     * row that updateGridTitle writes to.
     */
    private DeskSettingItemListView portraitGridItem;
    private DeskSettingItemListView landscapeGridItem;
    private DeskSettingItemListView activeGridItem;
    private DeskSettingItemCheckBoxView loopingItem;
    private DeskSettingItemCheckBoxView autoQuitItem;

    /**
     * Although typed as CleanConfig, this object holds the drawer background settings and is saved
     * with saveOptionsAsync.
     */
    private CleanConfig effectPrefs;
    private EffectPrefs drawerConfig;
    private PrefManager launcherSettings;

    private boolean blurBackground;
    private int savedLayout;
    /**
     * True from the start of initViews until the end of loadSettings; while it is true, choosing
     * preset "3" does not open the custom-size dialog.
     */
    private boolean initializing;

    int maxRows; // maximum value of rows
    int maxColumns; // maximum value of columns
    int defaultRows;
    int defaultColumns;
    /**
     * baseSize is the smallest count a seek bar can show, because progress 0 stands for baseSize.
     */
    int spareWidth;
    int spareHeight;
    private int gridMode;
    private int scrollType;
    private int baseSize;
    private boolean loopingEnabled = false;

    private boolean verticalEnabled = false;

    private boolean dockEnabled = false;

    private boolean autoCloseEnabled = false;

    /**
     * Set by any handled change or grid choice; saveSettings writes nothing back unless it is
     * true.
     */
    private boolean settingsChanged = false;

    private boolean fromAppdrawer = false;
    AppDrawerSettings appdrawerSettings;
    ResolutionManager layoutHelper;
    int orientation;

    /**
     * Grid list value that stands for a custom size picked with the seek bars, not a preset.
     */
    static final private String customGridValue = String.valueOf(3);

    AppdrawerGridSizeDialog loadingDialog = null;

    boolean hasPendingChange = false;
    int spareValue;
    // progress of the column bar when a drag starts
    int savedState;
    int spareColumnValue;
    int selectedGridMode;

    SeekBar columnBar;
    SeekBar rowBar;

    TextView rowValueText;
    TextView columnValueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_setting_scene_appdrawer_view);
        // Read before initViews so that the views can be set up knowing whether the screen was
        // opened from the app drawer.
        fromAppdrawer = getIntent().getBooleanExtra("is_from_appdrawer",
                false);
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
        launcherSettings = LauncherApplication.getSettingsManager();
        drawerConfig = launcherSettings.getDesktopPrefs();

        // 1 keeps only the landscape grid row, 0 keeps only the portrait row, and any other value
        // follows the current screen orientation.
        gridMode = drawerConfig.getAppdrawerOrientation();

        initGridViews();

        loopingItem = (DeskSettingItemCheckBoxView) findViewById(R.id.key_appfunc_looping);
        loopingItem.setSettingChangeListener(this);

        autoQuitItem = (DeskSettingItemCheckBoxView) findViewById(R.id.func_app_auto_quit);
        autoQuitItem.setSettingChangeListener(this);

        if (!fromAppdrawer) {
        }
    }

    @Override
    public void loadSettings() {
        appdrawerSettings = launcherSettings.getFolderPrefs();
        layoutHelper = ResolutionManager.getInstance();
        effectPrefs = launcherSettings.getOptions();

        blurBackground = effectPrefs.isBlurBackground();
        savedLayout = effectPrefs.getBackgroundType();

        scrollType = appdrawerSettings.getScrollType();
        if (scrollType == 1 || scrollType != 0) {
        }

        loopingEnabled = appdrawerSettings.isLooping();
        verticalEnabled = appdrawerSettings.isVertical();
        dockEnabled = appdrawerSettings.isDockEnabled();
        autoCloseEnabled = appdrawerSettings.isAutoClose();

        orientation = getResources().getConfiguration().orientation;

        // The stored grid mode for the current orientation becomes the row's value, and for "3"
        // its summary also shows the custom size.
        updateGridTitle(String.valueOf(appdrawerSettings.getGridMode(orientation)));

        loopingItem.setChecked(loopingEnabled);

        selectedGridMode = appdrawerSettings.getGridMode(orientation);

        maxRows = 10;
        maxColumns = 10;

        // Workspace height and width feed the preset-0 averages in onGridSizeSelected.
        defaultRows = layoutHelper.getWorkspaceHeight(this);
        defaultColumns = layoutHelper.getWorkspaceWidth(this);

        baseSize = ResolutionManager.getScreenLayout(this);

        if (maxRows == 0) {
            maxRows = layoutHelper.getRowCount(this);
        }

        if (maxColumns == 0) {
            maxColumns = layoutHelper.getColumnCount(this);
        }

        // Cleared before the autoQuitItem checkbox is set; later grid choices may now open the
        // custom-size dialog.
        initializing = false;

        autoQuitItem.setChecked(autoCloseEnabled);

    }

    @Override
    public boolean handleSettingChange(DeskSettingItemBaseView settingItem,
            Object newValue) {

        // toString runs for every row, so newValue must not be null, even for the boolean
        // checkboxes.
        String changValue = newValue.toString();

        switch (settingItem.getId()) {

            case R.id.key_appfunc_looping :
                loopingEnabled = (Boolean) newValue;
                loopingItem.setSelected(loopingEnabled);
                break;

            case R.id.key_appfunc_updown_effect :
                verticalEnabled = (Boolean) newValue;
                break;

            case R.id.key_pref_appfun_grid_size_title :
            case R.id.key_pref_appfun_grid_size_title_horizontal :
                // Both orientation rows share one handler; the preset is stored for the
                // orientation saved by loadSettings or updated by isLandscape.
                onGridSizeSelected(changValue);
                break;

            case R.id.setting_appdrawer_blur_bg :
                blurBackground = (Boolean) newValue;
                break;

            case R.id.func_app_auto_quit :
                autoCloseEnabled = (Boolean) newValue;
                break;

        }

        settingsChanged = true;
        return true;
    }

    @Override
    public void saveSettings() {
        if (settingsChanged) {
            // Each setter returns whether the stored value changed. scrollType and dockEnabled are
            // written back with the values loaded in loadSettings.
            boolean diffScroll = appdrawerSettings.setScrollType(scrollType);

            boolean diffAutoQuit = appdrawerSettings.setAutoClose(
                    autoCloseEnabled);

            boolean diffVertical = appdrawerSettings.setVertical(
                    verticalEnabled, false);
            boolean diffLooping = appdrawerSettings.setLooping(loopingEnabled);

            boolean diffDock = appdrawerSettings.setDockEnabled(dockEnabled, false);

            // The folder preferences are saved once if any field changed; then only the changed
            // keys are set, each read back from the saved object.
            if (diffScroll || diffVertical || diffLooping || diffDock || diffAutoQuit) {
                launcherSettings.saveFolderPrefsAsync(appdrawerSettings);
            }

            if (diffScroll) {
                launcherSettings.setValue("appdrawer_scroll_type",
                        Integer.valueOf(appdrawerSettings.getScrollType()));
            }
            if (diffLooping) {
                launcherSettings.setValue("appdrawer_looping",
                        Boolean.valueOf(appdrawerSettings.isLooping()));
            }

            if (diffVertical) {
                launcherSettings.setValue("appdrawer_vertical",
                        Boolean.valueOf(appdrawerSettings.isVertical()));
            }

            if (diffDock) {
                launcherSettings.setValue("appdrawerdock",
                        Boolean.valueOf(appdrawerSettings.isDockEnabled()));
            }

            if (diffAutoQuit) {
                launcherSettings.setValue("appdrawer_auto_close",
                        Boolean.valueOf(appdrawerSettings.isAutoClose()));
            }
        }

        // Cleared whether or not anything was saved.
        LauncherActivity.sOpeningSettings = false;
    }

    /**
     * Rounds down to the seek bar's step of 10. For vertical bars an unaligned value also goes one step up and caps
     * at the progress for maxValue. Example: value 37, maxValue 8, baseSize 3 gives 30+10=40,
     * capped at (8-3)*10=50, so 40.
     */
    final int clampGridSize(int value, boolean horizontal, int maxValue) {
        // Alignment has to be checked before rounding, because rounding down removes the
        // remainder.
        boolean aligned = value % 10 == 0;
        value = value / 10 * 10;
        if (!horizontal && !aligned) {
            value += 10;
            int maxProgress = toSeekProgress(maxValue);
            value = Math.min(value, maxProgress);
        }
        return value;
    }

    /**
     * The seek bar counts 10 steps per row or column above baseSize. Example: value 7, baseSize 3
     * gives (7-3)*10 = 40.
     */
    final int toSeekProgress(int value) {
        int toProgress = (value - baseSize) * 10;
        return toProgress;
    }

    /**
     * Reverses toSeekProgress by dropping any part-step. Example: progress 47, baseSize 3 gives
     * 4+3 = 7.
     */
    final int fromSeekProgress(int progress) {
        int fromProgress = progress / 10 + baseSize;
        return fromProgress;
    }

    public void onGridSizeSelected(String rowAndColumn) {
        int currentColums = 5;
        int currentRows = 4;
        // The string is the preset code, not a row count; Integer.parseInt throws on anything that
        // is not a number.
        int newRows = Integer.parseInt(rowAndColumn);
        // Preset 3 only opens the custom-size dialog and stores nothing here; settingsChanged is
        // still set below.
        if (newRows == 3) {
            if (!initializing) {
                showLoadingDialog(rowAndColumn);
            }
        } else {
            updateGridTitle(rowAndColumn);
            appdrawerSettings.setGridMode(
                    newRows, orientation);
            selectedGridMode = newRows;

            if (newRows == 0) {
                // Preset 0 averages the workspace count with the screen layout, rounding up.
                // Example: defaultRows 6 and layout 4 give (6+4+1)/2 = 5 rows.
                newRows = defaultRows + ResolutionManager.getScreenLayout(this);
                newRows = (newRows + 1) / 2;
                currentRows = newRows;

                newRows = defaultColumns + ResolutionManager.getScreenLayout(this);
                newRows = (newRows + 1) / 2;
                currentColums = newRows;

            } else if (newRows == 1) {
                // Preset 1 changes one dimension from the 4-row, 5-column default: 2 rows in
                // landscape, 4 columns in portrait.
                if (isLandscape()) {
                    currentRows = 2;
                } else {
                    currentColums = 4;
                }

            } else if (newRows == 2) {
                if (isLandscape()) {
                    currentRows = 2;
                    currentColums = 6;
                } else {
                    currentRows = 5;
                    currentColums = 4;
                }

            } else {
                // Any other code stores a 0 by 0 size.
                currentColums = 0;
                currentRows = 0;
            }

            // The counts go both into the shared GridResolution used by updateGridTitle and into
            // the app drawer settings.
            GridResolution resolution = layoutHelper.getCurrentResolution(this);
            resolution.appCurrentRow = currentRows;
            resolution.appCurrentCol = currentColums;
            layoutHelper.saveResolution(resolution);
            appdrawerSettings.setGridSize(currentRows, currentColums);
        }

        settingsChanged = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The custom-size dialog is dismissed so that no window outlives this activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (portraitGridItem != null) {
            portraitGridItem.release();
        }
        if (landscapeGridItem != null) {
            landscapeGridItem.release();
        }
    }

    private void initGridViews() {

        portraitGridItem = (DeskSettingItemListView) findViewById(R.id.key_pref_appfun_grid_size_title);
        portraitGridItem.setSettingChangeListener(this);

        landscapeGridItem = (DeskSettingItemListView) findViewById(R.id.key_pref_appfun_grid_size_title_horizontal);
        landscapeGridItem.setSettingChangeListener(this);

        if (gridMode == 1) {
            portraitGridItem.setVisibility(View.GONE);
            landscapeGridItem.setVisibility(View.VISIBLE);
            activeGridItem = landscapeGridItem;
        } else if (gridMode == 0) {
            portraitGridItem.setVisibility(View.VISIBLE);
            landscapeGridItem.setVisibility(View.GONE);
            activeGridItem = portraitGridItem;
        } else {
            if (isLandscape()) {
                portraitGridItem.setVisibility(View.GONE);
                landscapeGridItem.setVisibility(View.VISIBLE);
                activeGridItem = landscapeGridItem;
            } else {
                portraitGridItem.setVisibility(View.VISIBLE);
                landscapeGridItem.setVisibility(View.GONE);
                activeGridItem = portraitGridItem;
            }
        }
    }

    /**
     * Updates the orientation field as a side effect; the value 2 is
     * Configuration.ORIENTATION_LANDSCAPE.
     */
    final boolean isLandscape() {
        orientation = getResources().getConfiguration().orientation;
        return orientation == 2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_func_app_effect_setting :
                AlertDialog.Builder builder = new ThemedDialogBuilder(this);
                builder.setIcon(0);
                builder.setTitle(getResources().getString(R.string.tips));
                // The "coming soon" notice cannot be dismissed with Back and closes only from its
                // OK button.
                builder.setCancelable(false);
                builder.setMessage(R.string.coming_soon);
                builder.setPositiveButton(R.string.ok, new OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.key_func_app_icon_effect_setting :
                Intent intent = new Intent(
                        DeskSettingSceneAppdrawerActivity.this,
                        EffectPreviewAppdrawerActivity.class);
                // The app drawer effect preview is started for result 1201, which onActivityResult
                // does not handle.
                this.startActivityForResult(intent, 1201);
                break;
            default :
                break;

        }
    }

    private void showLoadingDialog(final String rowAndColumn) {
        // The dialog is built once, with the first rowAndColumn, and reused by later calls that
        // only show it again.
        if (loadingDialog == null) {
            loadingDialog = new AppdrawerBackPressDialog(this, this, rowAndColumn);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Must be given the dialog's own view; the seek bars and text views are kept in fields shared
     * with the listener.
     */
    final void setupSeekBars(View dialogView, Context context) {

        rowBar = (SeekBar) dialogView.findViewById(R.id.mRowBar);
        columnBar = (SeekBar) dialogView.findViewById(R.id.mColumnBar);
        rowValueText = (TextView) dialogView.findViewById(R.id.rowActualValue);
        columnValueText = (TextView) dialogView.findViewById(R.id.columnActualValue);

        ColorStateList rowColor = rowValueText.getTextColors();
        ColorStateList columnColor = columnValueText.getTextColors();

        // The text views' first colors are handed to the listener before any drag changes them.
        AppdrawerGridSeekBarListener seekBarListener = new AppdrawerGridSeekBarListener(
                this, rowColor, columnColor);

        columnBar.setOnSeekBarChangeListener(seekBarListener);
        rowBar.setOnSeekBarChangeListener(seekBarListener);

        // With maxRows and maxColumns at 10 and baseSize 3, both bars get a maximum of (10-3)*10 =
        // 70.
        columnBar.setMax(toSeekProgress(maxColumns));
        rowBar.setMax(toSeekProgress(maxRows));

    }

    private void updateGridTitle(final String rowAndColumn) {
        activeGridItem.setValue(rowAndColumn);
        if (customGridValue.equals(rowAndColumn)) { // rowAndColumn is "3"
            GridResolution resolution = layoutHelper.getCurrentResolution(this);
            final String rowColumnString = getString(R.string.grid_list_title_template,
                    resolution.appCurrentRow, resolution.appCurrentCol);

            activeGridItem.setSummary(rowColumnString);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every handled request needs RESULT_OK and non-null data; otherwise the stored background
        // type is read back into savedLayout.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {

                case 1102 :
                    // Request 1102 returns a picked image, which is then sent on to cropping as
                    // request 1103 if a crop intent can be built.
                    Intent cropIntent = IconReplaceHelper.createCropIntent(
                            this, data, 3, true);
                    if (cropIntent != null) {
                        startActivityForResult(cropIntent, 1103);
                    }
                    break;
                case 1103 :
                    // The cropped image's path arrives in the result's action string; it becomes
                    // the background source with type 2.
                    String backgroundImagePath = IconReplaceHelper.toFilePath(data.getAction());
                    effectPrefs.setBackgroundSource(backgroundImagePath);
                    effectPrefs.setBackgroundType(2);
                    launcherSettings.saveOptionsAsync(effectPrefs);
                    launcherSettings.setValue(
                            "AppdrawerBackgroundCustomer", (Object) backgroundImagePath);
                    break;
                case 1104 :
                    Bundle bundle = data.getExtras();
                    String packageName = bundle.getString("packageName");
                    String bitmapName = bundle.getString("resourceName");
                    int resId = bundle.getInt("resId");

                    // Type 1 points the background at a theme package's resource; its resource
                    // name goes into a preference store named after the current theme key.
                    effectPrefs.setBackgroundType(1);
                    effectPrefs.setBackgroundSource(packageName);
                    effectPrefs.setBackgroundResId(resId);
                    PreferenceUtil settingsStore = PreferenceUtil.getInstance();
                    String mn = LauncherApplication.getThemeManager().getThemeKey();
                    settingsStore.init(getApplicationContext(), 0, mn);
                    settingsStore.putString("appdrawer_bg_resource_name", bitmapName);
                    launcherSettings.saveOptionsAsync(effectPrefs);
                    launcherSettings
                    .setValue(
                            "AppdrawerBackgroundNext", (Object) null);
                    break;
                default :
                    break;
            }
        } else {
            savedLayout = effectPrefs.getBackgroundType();
        }
    }

    @Override
    protected void onLiteResume() {
        boolean isEnable = LauncherHelper.isEnabled();
        boolean isMoving = LauncherHelper.isValidKey("hide_app");
        // The active grid row is shown when LauncherHelper is enabled or the "hide_app" key is
        // valid, using the same choice as initGridViews; otherwise both rows are hidden.
        if (isEnable || isMoving) {
            if (gridMode == 1) {
                showView(landscapeGridItem);
            } else if (gridMode == 0) {
                showView(portraitGridItem);
            } else {
                if (isLandscape()) {
                    showView(landscapeGridItem);
                } else {
                    showView(portraitGridItem);
                }
            }
        } else {
            hideView(landscapeGridItem);
            hideView(portraitGridItem);
        }
    }

}
