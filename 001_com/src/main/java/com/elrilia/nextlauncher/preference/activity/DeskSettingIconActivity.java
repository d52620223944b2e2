/*
 * Drives a settings screen for home-screen icons and the icon grid, binding checkbox and list
 * items to the EffectPrefs and AppDrawerSettings taken from the settings manager. onCreate binds
 * the views, then loadSettings snapshots the stored values and fills the items, then
 * setupGridTitles rewrites the grid list labels from LayoutMetrics. That order matters because the
 * titles read effectPrefs, which loadSettings assigns. Every item reports to handleSettingChange,
 * which writes some preferences at once and keeps others in fields that saveSettings compares with
 * the load-time snapshot. The custom grid entry opens a dialog whose row and column seek bars snap
 * to steps of ten, one step per grid index starting at baseValue.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.ScreenUtil;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;

public class DeskSettingIconActivity extends DeskSettingBaseActivity implements SeekBar.OnSeekBarChangeListener {
	/** Set once the settings list has been scrolled to its end on the first draw. */
	boolean scrolledToBottom;


    private DeskSettingItemCheckBoxView iconLineItem;

    private DeskSettingItemListView landscapeGridList;

    private DeskSettingItemBaseView appStyleItem;

    private DeskSettingItemCheckBoxView appNameItem;

    private DeskSettingItemCheckBoxView appDrawerNameItem;
    /**
     * Created on the first custom grid request and reused for every later one.
     */
    GridSettingDialog gridDialog = null;
    boolean dirty = false;
    /**
     * Row and column seek bars of the custom grid dialog, bound by bindSeekBars from the view it
     * is given; null until then.
     */
    SeekBar rowBar, columnBar;

    /**
     * Labels beside the seek bars showing the snapped grid index, tinted red when it passes rowMax
     * or columnMax.
     */
    TextView rowActualValue, columnActualValue;
    private DeskSettingItemCheckBoxView screenGridItem;
    private DeskSettingItemListView portraitGridList;
    DeskSettingItemCheckBoxView autoAlignmentItem;
    private DeskSettingItemCheckBoxView folderAutoQuitItem;
    
    /**
     * Read in loadSettings. saveSettings compares originalIconLine and originalAutoAlign with the
     * working copies to skip unchanged writes, while originalScreenGrid is overwritten by
     * handleSettingChange and so holds the current toggle after the first change.
     */
    private boolean originalIconLine,
            originalScreenGrid, originalAutoAlign;
    /**
     * Set when the drawer name box changes; saveSettings writes the drawer setting only when this
     * is true.
     */
    private boolean appDrawerNameChanged = false;
    /**
     * Overwritten by handleSettingChange, so it holds the current toggle, which saveSettings
     * writes every time.
     */
    private boolean originalFolderAutoQuit;
    /**
     * True when names are hidden in the app drawer, the inverse of the drawer checkbox.
     */
    private boolean appDrawerName;
    private boolean hideAppName;
    private boolean iconLineChecked;
    
    EffectPrefs effectPrefs;
    private PrefManager prefManager;
    private AppDrawerSettings appDrawerSettings;
    
    /**
     * Selected grid entry per orientation: 0 resets the size, 1 and 2 are the smaller and larger
     * sizes computeGridCell derives, and 3 is the custom size whose columns and rows come from
     * effectPrefs.
     */
    int portraitCount, landscapeCount;
    private int rowStartProgress;
    private int columnStartProgress;
    /**
     * Index offset for the seek bars, set by updateGridVisibility; it is 0 until loadSettings
     * runs, so both conversions depend on that call having happened.
     */
    int baseValue;
    /**
     * Highest index shown untinted: the LayoutMetrics row or column count for the current
     * configuration plus two.
     */
    int rowMax, columnMax;
    boolean autoAlignChecked;
    /**
     * Text colors the row label had when bound, restored after a red tint on either label.
     */
    private ColorStateList defaultTextColors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_setting_icon);

        initViews();
        initLayoutState();
        loadSettings();
        setupGridTitles();
        
        // The extra defaults to false, so a plain launch registers no pre-draw listener.
        if (getIntent().getBooleanExtra("scroll_to_end", false)) {
            ScrollView scrollView = (ScrollView) findViewById(R.id.screen_setting_scroll);
            scrollView.getViewTreeObserver().addOnPreDrawListener(new ScrollToBottomOnPreDraw(this, scrollView));
        }
    }

    /**
     * Registers this activity as the change listener of every checkbox and list item, and as the
     * click listener of the app style item, which onClick handles instead of handleSettingChange.
     */
    @Override
    protected void initViews() {
        iconLineItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_iconline);
        iconLineItem.setOnSettingChangeListener(this);
        screenGridItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_grid);
        screenGridItem.setOnSettingChangeListener(this);
        portraitGridList = (DeskSettingItemListView) findViewById(R.id.setting_screen_row_column_portrait);
        portraitGridList.setOnSettingChangeListener(this);
        landscapeGridList = (DeskSettingItemListView) findViewById(R.id.setting_screen_row_column_lanspace);
        landscapeGridList.setOnSettingChangeListener(this);
        autoAlignmentItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_icon_auto_alignment);
        autoAlignmentItem.setOnSettingChangeListener(this);

        appStyleItem = (DeskSettingItemBaseView) findViewById(R.id.setting_app_style);
        appStyleItem.setOnClickListener(this);

        folderAutoQuitItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_folder_auto_quit);
        folderAutoQuitItem.setOnSettingChangeListener(this);
        appNameItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_app_name);
        appNameItem.setOnSettingChangeListener(this);
        appDrawerNameItem = (DeskSettingItemCheckBoxView) findViewById(R.id.key_appdrawer_app_name);
        appDrawerNameItem.setOnSettingChangeListener(this);
        // When FeatureFlags.debug is set, the grid toggle and app style item are locked unless
        // their key is valid or the helper reports support; otherwise neither is locked here.
        if (FeatureFlags.debug){
            boolean enabled = LauncherHelper.isValidKey("screen_grid")
            || LauncherHelper.isSupported(getApplicationContext());
            screenGridItem.setLocked(!(enabled));
        
            enabled = LauncherHelper.isValidKey("icon_edit")
                    || LauncherHelper.isSupported(getApplicationContext());
            appStyleItem.setLocked(!(enabled));
        }

    }

    private void initLayoutState() {
    }

    /**
     * Reads every stored value, keeps copies for saveSettings and sets the items to match. With
     * the grid off, auto alignment and both grid lists are disabled with a tip, as
     * handleSettingChange does when the grid is switched off.
     */
    @Override
    protected void loadSettings() {
        prefManager = LauncherApplication.getSettingsManager();
        effectPrefs = prefManager.getEffectPrefs();
        appDrawerSettings = prefManager.getAppDrawerSettings();
        
        originalIconLine = effectPrefs.isIconLineEnabled();
        originalScreenGrid = effectPrefs.isScreenGridEnabled();
        originalAutoAlign = effectPrefs.isAutoAlignEnabled();
        originalFolderAutoQuit = effectPrefs.isFolderAutoQuit();
        
        portraitCount = effectPrefs.getGridMode(false);
        landscapeCount = effectPrefs.getGridMode(true);
        
        hideAppName = effectPrefs.isAppNameHidden();

        appDrawerName = appDrawerSettings.isDrawerAppNameHidden();

        // Working copies changed by handleSettingChange; the original fields keep the loaded
        // values so saveSettings can detect a change.
        iconLineChecked = originalIconLine;
        autoAlignChecked = originalAutoAlign;

        iconLineItem.setChecked(originalIconLine);
        screenGridItem.setChecked(originalScreenGrid);
        autoAlignmentItem.setChecked(autoAlignChecked);
        folderAutoQuitItem.setChecked(originalFolderAutoQuit);
        if (originalScreenGrid) {
            autoAlignmentItem.setTipsVisible(false);
            updateGridValues();
        } else {
            autoAlignmentItem.setEnabled(false);
            portraitGridList.setEnabled(false);
            landscapeGridList.setEnabled(false);
            portraitGridList.setDisabledTips(R.string.screen_screengrid_enable_tips);
            landscapeGridList.setDisabledTips(R.string.screen_screengrid_enable_tips);
        }
        
        updateGridVisibility();

        // Both name checkboxes show the inverse of the stored hidden flags.
        appNameItem.setChecked(!hideAppName);
        appDrawerNameItem.setChecked(!appDrawerName);
    }

    /**
     * Replaces entries 1 and 2 of both title arrays before handing them to the lists; grid types
     * other than 0 and 1 keep the resource text for every entry.
     */
    private void setupGridTitles() {
        LayoutMetrics mtrics = LayoutMetrics.getInstance(getApplicationContext());
        final CharSequence[] portraitTitles = getResources().getTextArray(R.array.grid_list_title);
        final CharSequence[] landscapeTiles = getResources().getTextArray(R.array.grid_list_title_horizontal);

        switch (effectPrefs.getGridType()) {
            case 0:
                // Entries 1 and 2 are rebuilt so their text matches what computeGridCell stores
                // for counts 1 and 2. With normalGridCount {5, 4} they read "4×4" and "5×5". Entries
                // 0 and 3 keep their resource text.
                portraitTitles[1] = mtrics.normalGridCount[1] + "×" + (mtrics.normalGridCount[0] - 1);
                portraitTitles[2] = (mtrics.normalGridCount[1] + 1) + "×" + mtrics.normalGridCount[0];
                landscapeTiles[1] = (mtrics.alternateGridCount[1] - 1) + "×" + mtrics.alternateGridCount[0];
                landscapeTiles[2] = mtrics.alternateGridCount[1] + "×" + (mtrics.alternateGridCount[0] + 1);
                break;
            case 1:
                // both orientations share the same titles here
                String smallerTitle;
                String largerTitle;
                // Large screens take alternateGridCount for both orientations and others take
                // normalGridCount, the same choice computeGridCell makes for type 1.
                if (ScreenUtil.isLargeScreen) {
                    smallerTitle = (mtrics.alternateGridCount[1] - 1) + "×" + mtrics.alternateGridCount[0];
                    largerTitle = mtrics.alternateGridCount[1] + "×" + (mtrics.alternateGridCount[0] + 1);
                }else{
                    smallerTitle = mtrics.normalGridCount[1] + "×" + (mtrics.normalGridCount[0] - 1);
                    largerTitle = (mtrics.normalGridCount[1] + 1) + "×" + mtrics.normalGridCount[0];
                }
                portraitTitles[1] = smallerTitle;
                landscapeTiles[1] = smallerTitle;
                portraitTitles[2] = largerTitle;
                landscapeTiles[2] = largerTitle;
                break;
        }

        portraitGridList.setEntries(portraitTitles);
        landscapeGridList.setEntries(landscapeTiles);

        if (originalScreenGrid) {
            updateGridValues();
        }
    }

    /**
     * Selects each list's entry from the stored count; for the custom entry 3 it also sets a
     * summary from the template with the stored column count first and the row count second.
     */
    final void updateGridValues() {
        portraitGridList.setValue(String.valueOf(portraitCount));
        if (portraitCount == 3) {
            int ro = effectPrefs.getGridColumns(false);
            int li = effectPrefs.getGridRows(false);
            portraitGridList.setSummary(getString(R.string.grid_list_title_template, ro, li));
        }
        landscapeGridList.setValue(String.valueOf(landscapeCount));
        if (landscapeCount == 3) {
            int ro = effectPrefs.getGridColumns(true);
            int li = effectPrefs.getGridRows(true);
            landscapeGridList.setSummary(getString(R.string.grid_list_title_template, ro, li));
        }
    }

    /**
     * Shows one grid list: orientationMode 1 forces the landscape list, 0 the portrait list, and
     * any other mode follows the current configuration. It also sets the seek bar limits: with a
     * LayoutMetrics row count of 5, rowMax becomes 7 and baseValue 2.
     */
    private void updateGridVisibility() {
        boolean landscape = isLandscape();
        if (orientationMode == 1) {
            landscapeGridList.setVisibility(View.VISIBLE);
            portraitGridList.setVisibility(View.GONE);
        } else if (orientationMode == 0) {
            portraitGridList.setVisibility(View.VISIBLE);
            landscapeGridList.setVisibility(View.GONE);

        } else {
            if (landscape) {
                landscapeGridList.setVisibility(View.VISIBLE);
                portraitGridList.setVisibility(View.GONE);
            } else {
                portraitGridList.setVisibility(View.VISIBLE);
                landscapeGridList.setVisibility(View.GONE);
            }
        }

            // The limits follow the current configuration even when orientationMode forces the
            // other list.
            LayoutMetrics mertics = LayoutMetrics.getInstance(this);
            rowMax = mertics.getRowCount(landscape) + 2;
            columnMax = mertics.getColumnCount(landscape) + 2;
            baseValue = 2;

    }

    final boolean isLandscape() {
        Configuration configuration = getResources().getConfiguration();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape;
    }

    /**
     * Applies a grid entry for the current configuration's orientation, whichever list raised it.
     * Entry 3 only opens the custom dialog and leaves the counts alone; 1 and 2 store the count
     * and write the size from computeGridCell; 0 stores the count and resets the size. Any other
     * value is ignored.
     */
    private void setGridCount(int count) {
        boolean landscape = isLandscape();
        int[] rowcolnum = new int[2];
        if (count == 3) {
            showGridDialog();
        } else if (count == 1 || count == 2) {
            if (landscape) {
                landscapeCount = count;
            } else {
                portraitCount = count;
            }
            computeGridCell(rowcolnum, count, landscape);
            // The argument order matches the titles: in portrait with normalGridCount {6, 4},
            // entry 1 fills {5, 4}, so setGridSize gets 4 then 5, the same as the title "4×5".
            effectPrefs.setGridSize(rowcolnum[1],
                    rowcolnum[0], landscape, false);
            effectPrefs.setGridMode(count, landscape,
                    true);
        } else if (count == 0) {
            if (landscape) {
                landscapeCount = count;
            } else {
                portraitCount = count;
            }
            
            effectPrefs.setGridMode(0, landscape, false);
            effectPrefs.resetGridSize(-1, landscape, true);
        }

    }

    /**
     * Fills rowcolnum[0] and rowcolnum[1] for count 1 (one fewer along one axis) or count 2 (one
     * more along the other). With normalGridCount {5, 4}, count 1 gives {4, 4} and count 2 gives {5,
     * 5}. Grid type 1 ignores the orientation argument and picks the cell set by device type.
     */
    private void computeGridCell(int[] rowcolnum, int count, boolean landscape) {
        LayoutMetrics mtrics = LayoutMetrics.getInstance(getApplicationContext());
        switch (effectPrefs.getGridType()) {
            case 0:
                if (landscape) {
                    if (count == 1) {
                        rowcolnum[0] = mtrics.alternateGridCount[0];
                        rowcolnum[1] = mtrics.alternateGridCount[1] - 1;
                    } else {
                        rowcolnum[0] = mtrics.alternateGridCount[0] + 1;
                        rowcolnum[1] = mtrics.alternateGridCount[1];
                    }
                } else {
                    if (count == 1) {
                        rowcolnum[0] = mtrics.normalGridCount[0] - 1;
                        rowcolnum[1] = mtrics.normalGridCount[1];
                    } else {
                        rowcolnum[0] = mtrics.normalGridCount[0];
                        rowcolnum[1] = mtrics.normalGridCount[1] + 1;
                    }
                }
                break;
            case 1:
                if (ScreenUtil.isLargeScreen) {
                    if (count == 1) {
                        rowcolnum[0] = mtrics.alternateGridCount[0];
                        rowcolnum[1] = mtrics.alternateGridCount[1] - 1;
                    } else {
                        rowcolnum[0] = mtrics.alternateGridCount[0] + 1;
                        rowcolnum[1] = mtrics.alternateGridCount[1];
                    }
                }else{
                    if (count == 1) {
                        rowcolnum[0] = mtrics.normalGridCount[0] - 1;
                        rowcolnum[1] = mtrics.normalGridCount[1];
                    } else {
                        rowcolnum[0] = mtrics.normalGridCount[0];
                        rowcolnum[1] = mtrics.normalGridCount[1] + 1;
                    }
                }
                break;
        }
    }

    /**
     * Builds the dialog once and marks it non-cancelable, so the back key and outside touches do
     * not cancel it through the default path.
     */
    private void showGridDialog() {
        if (gridDialog == null) {
            gridDialog = new BackPressDialog(this, this);
            gridDialog.setCancelable(false);
        }

        // A second request while the dialog is open does not call show again.
        if (!gridDialog.isShowing()) {
            gridDialog.show();
        }
    }

    /**
     * Converts a grid index to seek bar progress, ten units per index above baseValue: with
     * baseValue 2, index 10 maps to 80 and index 2 to 0.
     */
    int gridIndexToValue(int gridIndex) {
        return (gridIndex - baseValue) * 10;
    }

    /**
     * Inverse of gridIndexToValue for multiples of ten; integer division drops the rest, so 34
     * maps to index 5 with baseValue 2.
     */
    final int valueToGridIndex(int value) {
        return value / 10 + baseValue;
    }

    /**
     * Applies one change, chosen by the view id, and always returns true. Icon line, auto
     * alignment and folder auto quit are written with a false last flag here and again with true
     * in saveSettings; screen grid and app name are written with true at once; the drawer name is
     * only recorded.
     */
    @Override
    public boolean handleSettingChange(final DeskSettingItemBaseView view, Object newValue) {
        // toString serves both the Boolean from checkboxes and the list entry value, which the
        // grid case parses as an int.
        String value = newValue.toString();
        switch (view.getId()) {
            case R.id.setting_iconline:
                iconLineChecked = (Boolean) newValue;
                effectPrefs.setIconLineEnabled(iconLineChecked, false);
                break;
            case R.id.setting_screen_grid:
                // Turning the grid off also unchecks, disables and persists auto alignment as off,
                // so alignment is not left on with the grid off.
                originalScreenGrid = (Boolean) newValue;
                if (originalScreenGrid) {
                    autoAlignmentItem.setEnabled(true);
                    autoAlignmentItem.setTipsVisible(false);
                    portraitGridList.setEnabled(true);
                    landscapeGridList.setEnabled(true);
                    updateGridValues();
                } else {
                    autoAlignmentItem.setChecked(false);
                    autoAlignmentItem.setEnabled(false);
                    autoAlignmentItem.setTipsVisible(true);
                    autoAlignChecked = false;
                    effectPrefs.setAutoAlignEnabled(autoAlignChecked, false);
                    portraitGridList.setEnabled(false);
                    landscapeGridList.setEnabled(false);
                    portraitGridList.setDisabledTips(R.string.screen_screengrid_enable_tips);
                    landscapeGridList.setDisabledTips(R.string.screen_screengrid_enable_tips);
                }
                effectPrefs.setScreenGridEnabled(originalScreenGrid, true);
                break;
            case R.id.setting_screen_row_column_portrait:
            case R.id.setting_screen_row_column_lanspace:
                setGridCount(Integer.parseInt(value));
                break;
            case R.id.setting_screen_icon_auto_alignment:
                boolean c = (Boolean) newValue;
                // A check is not applied here: the box is reset to unchecked and the warning is
                // shown, and autoAlignChecked is not changed on this path.
                if (c) {
                    autoAlignmentItem.setChecked(false);
                    showAutoAlignWarning();
                } else {
                    autoAlignmentItem.setChecked(false);
                    autoAlignChecked = false;
                    effectPrefs.setAutoAlignEnabled(autoAlignChecked, false);
                }
                break;
            case R.id.setting_app_name:
                boolean checked = (Boolean) newValue;
                // The checkbox means names are shown, so the stored hidden flag is its inverse.
                effectPrefs.setAppNameHidden(!checked, true);
                break;
            case R.id.key_appdrawer_app_name:
                boolean appDrawChecked = (Boolean) newValue;
                // Kept in fields only; saveSettings writes it when appDrawerNameChanged is set.
                appDrawerName = !appDrawChecked;
                appDrawerNameItem.setSelected(appDrawerName);
                appDrawerNameChanged = true;
                break;
            case R.id.setting_screen_folder_auto_quit:
                originalFolderAutoQuit = (Boolean) newValue;
                effectPrefs.setFolderAutoQuit(originalFolderAutoQuit, false);
                break;
            default:
                break;
        }

        if (view instanceof DeskSettingItemListView) {
            ((DeskSettingItemListView) view).refreshSummary();
        }
        return true;
    }

    /**
     * Only the app style item is handled. With FeatureFlags.debug set, the runnable goes through
     * PackageLauncher.runOrDelay with the icon_edit key; otherwise it runs at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setting_app_style:
                Runnable r = new FinishActivityRunnable(this);
                if (FeatureFlags.debug){
                    PackageLauncher.runOrDelay(this, r, 3,
                        "icon_edit");
                } else {
                r.run();
            }
                break;
        }
    }

    /**
     * Icon line and auto alignment are written only when they differ from the loaded values. The
     * drawer name is written only after a change and only if setDrawerAppNameHidden returns true,
     * after which the drawer settings are saved asynchronously and the stored value is read back
     * into the appdrawerName key.
     */
    @Override
    public void saveSettings() {
        if (originalIconLine != iconLineChecked) {
            effectPrefs.setIconLineEnabled(iconLineChecked, true);
        }

        if (originalAutoAlign != autoAlignChecked) {
            effectPrefs.setAutoAlignEnabled(autoAlignChecked, true);
        }

        // Written every time, whether or not the toggle changed.
        effectPrefs.setFolderAutoQuit(originalFolderAutoQuit, true);

        if (appDrawerNameChanged && appDrawerSettings.setDrawerAppNameHidden(appDrawerName, false)) {
            prefManager.saveFolderPrefsAsync(appDrawerSettings);
            prefManager.setValue("appdrawerName", Boolean.valueOf(appDrawerSettings.isDrawerAppNameHidden()));
        }
    }

    /**
     * Binds the seek bars and labels found in the given view and registers this activity for their
     * events. It must run after loadSettings: the maximum is gridIndexToValue(10), which is 80
     * with baseValue 2 but 100 while baseValue is still 0.
     */
    void bindSeekBars(View currentView) {
        rowBar = (SeekBar) currentView.findViewById(R.id.mRowBar);
        columnBar = (SeekBar) currentView.findViewById(R.id.mColumnBar);

        rowActualValue = (TextView) currentView.findViewById(R.id.rowActualValue);
        columnActualValue = (TextView) currentView.findViewById(R.id.columnActualValue);
        // Captured before any tint so the red color can later be undone.
        defaultTextColors = rowActualValue.getTextColors();

        rowBar.setOnSeekBarChangeListener(this);
        columnBar.setOnSeekBarChangeListener(this);

        columnBar.setMax(gridIndexToValue(10));
        rowBar.setMax(gridIndexToValue(10));
    }

    /**
     * Updates the label as the thumb moves, with the same snap as on release but without moving
     * the thumb; the label reads 1 when the limit is 1. The decrement gives one index of slack:
     * with rowMax 7, index 8 stays in the default color and 9 turns red, while onStopTrackingTouch
     * tints 8 red.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == rowBar) {
            // Direction comes from comparing with the progress at touch start, so an upward drag
            // rounds up and a downward drag rounds down.
            int snapProgress = snapProgress(progress, progress <= rowStartProgress, 10);
            String rowValue = String.valueOf(valueToGridIndex(snapProgress));
            if (rowMax != 1) {
                rowActualValue.setText(rowValue);
            } else {
                rowActualValue.setText(String.valueOf(1));
            }
            int intRowValue = Integer.valueOf(rowValue);
            if (intRowValue > rowMax) {
                intRowValue--;
            }
            if (intRowValue > rowMax) {
                rowActualValue.setTextColor(Color.RED);
            } else {
                rowActualValue.setTextColor(defaultTextColors);
            }
        } else if (seekBar == columnBar) {
            int snapProgress = snapProgress(progress, progress <= columnStartProgress, 10);
            String columnValue = String.valueOf(valueToGridIndex(snapProgress));
            if (columnMax != 1) {
                columnActualValue.setText(columnValue);
            } else {
                columnActualValue.setText(String.valueOf(1));
            }
            // In this branch intRowValue holds the column index.
            int intRowValue = Integer.valueOf(columnValue);
            if (intRowValue > columnMax) {
                intRowValue--;
            }
            if (intRowValue > columnMax) {
                columnActualValue.setTextColor(Color.RED);
            } else {
                columnActualValue.setTextColor(defaultTextColors);
            }
        }
    }

    private int snapProgress(int progress, boolean isLessThanStartProgress, int maxSize) {
        // Rounds progress down to a multiple of ten. If progress is above the drag's start and off a step, it
        // moves one step further, capped at gridIndexToValue(maxSize). With start 30 and progress
        // 34, this gives 40, shown as index 6. Dragging down to 27 gives 20, shown as index 4.
        int snapProgress = progress / 10 * 10;
        if (!isLessThanStartProgress && snapProgress != progress) {

            snapProgress += 10;
            // With maxSize 10 and baseValue 2 the cap is 80, the maximum bindSeekBars gives both
            // bars.
            snapProgress = Math.min(snapProgress, gridIndexToValue(maxSize));
        }
        return snapProgress;
    }

    /**
     * Records each bar's progress at touch start; snapProgress uses it to tell an upward drag from
     * a downward one.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == rowBar) {
            rowStartProgress = seekBar.getProgress();
        } else if (seekBar == columnBar) {
            columnStartProgress = seekBar.getProgress();
        }
    }

    /**
     * On release, moves the thumb to the snapped progress and sets the label; here any index above
     * rowMax or columnMax is tinted red, with no slack.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        if (seekBar == rowBar) {
            int snapProgress = snapProgress(progress, progress <= rowStartProgress, 10);
            // SeekBar calls onProgressChanged again when setProgress changes the value, so the
            // label may be set twice.
            rowBar.setProgress(snapProgress);
            String rowValue = String.valueOf(valueToGridIndex(snapProgress));
            if (rowMax != 1) {
                rowActualValue.setText(rowValue);
            } else {
                rowActualValue.setText(String.valueOf(1));
            }
            int intRowValue = Integer.valueOf(rowValue);
            if (intRowValue > rowMax) {
                rowActualValue.setTextColor(Color.RED);
            } else {
                rowActualValue.setTextColor(defaultTextColors);
            }
        } else if (seekBar == columnBar) {
            int snapProgress = snapProgress(progress, progress <= columnStartProgress, 10);
            columnBar.setProgress(snapProgress);
            String columnValue = String.valueOf(valueToGridIndex(snapProgress));
            if (columnMax != 1) {
                columnActualValue.setText(columnValue);
            } else {
                columnActualValue.setText(String.valueOf(1));
            }
            int intRowValue = Integer.valueOf(columnValue);
            if (intRowValue > columnMax) {
                columnActualValue.setTextColor(Color.RED);
            } else {
                columnActualValue.setTextColor(defaultTextColors);
            }
        }
    }

    /**
     * Shows the warning raised by checking auto alignment, after handleSettingChange has already
     * reset the box to unchecked. Icon id 0 means the dialog has no icon.
     */
    private void showAutoAlignWarning() {
        Resources resources = getResources();
        AlertDialog.Builder builder = new ThemedDialogBuilder(this);
        builder.setIcon(0);
        builder.setTitle(resources.getString(R.string.attention_title));
        final String message = resources.getString(R.string.screen_icon_auto_alignment_warn);
        final String positiveClick = resources.getString(R.string.ok);
        final String negativeClick = resources.getString(R.string.cancel);
        builder.setMessage(message);
        builder.setPositiveButton(positiveClick, new ConfirmClickListener(this));
        builder.setNegativeButton(negativeClick, new NoopIconClickListener(this));
        builder.show();
    }

    final void openLauncher() {
        Intent intent = new Intent();
        intent.setClass(this, LauncherActivity.class);
        intent.putExtra("com.elrilia.nextlauncher.intentaction.action", 3);
        startActivity(intent);
    }

    /**
     * Releases both grid lists after the base class teardown; the null checks skip lists that were
     * never bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (portraitGridList != null) {
            portraitGridList.release();
        }
        if (landscapeGridList!= null) {
            landscapeGridList.release();
        }
    }

    /**
     * Hides both grid lists and the auto alignment item unless the helper reports enabled or the
     * screen_grid key is valid. Otherwise it shows auto alignment and the one list picked by the
     * same orientationMode rule as updateGridVisibility; the other list is not hidden here and
     * keeps its earlier visibility.
     */
    @Override
    protected void onLiteResume(){
        boolean enabled = LauncherHelper.isEnabled()
                || LauncherHelper.isValidKey("screen_grid");

        if (!enabled){
            hideView(portraitGridList);
            hideView(landscapeGridList);
            hideView(autoAlignmentItem);
        } else {
            showView(autoAlignmentItem);
            boolean isLandscape = isLandscape();

            if (orientationMode == 1) {
                showView(landscapeGridList);
            } else if (orientationMode == 0) {
                showView(portraitGridList);
            } else if (isLandscape) {
                showView(landscapeGridList);
            } else {
                showView(portraitGridList);
            }
        }
    }
}
