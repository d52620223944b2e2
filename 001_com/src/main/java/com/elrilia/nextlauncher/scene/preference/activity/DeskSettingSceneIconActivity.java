package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

/**
 * Settings screen for the scene icon layout, app-name visibility and folder auto-quit. It also
 * listens to the row slider in the layout dialog.
 */
public class DeskSettingSceneIconActivity extends DeskSettingBaseActivity implements SeekBar.OnSeekBarChangeListener {

    private DeskSettingItemBaseView appStyleView;
    private DeskSettingItemCheckBoxView screenFolderAutoQuitView;
    private DeskSettingItemListView rowColumnPortraitView;
    private DeskSettingItemCheckBoxView appNameView;
    private DeskSettingItemCheckBoxView appdrawerNameView;

    private boolean screenFolderAutoQuit = false;
    private boolean originalAppNameFlag;
    private PrefManager settingsHolder;
    SettingScreenInfo scenePrefs;
    CleanConfig modelPrefs;
    private AppDrawerSettings appdrawerPrefs;
    private boolean pendingAppName;
    private boolean appdrawerNameChanged;
    private boolean appdrawerNameEnabled;
    int layoutMode;
    int previousMode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because onLoadSettings looks up every item view by
        // id.
        setContentView(R.layout.desk_setting_scene_icon);
        onLoadSettings();
        onViewsBound();
        // Fills the views from the stored prefs, so the listeners registered in onLoadSettings are
        // already attached.
        onLoadViews();
        onReady();
    }

    @Override
    protected void onLoadSettings() {
        appStyleView = (DeskSettingItemBaseView) findViewById(R.id.setting_app_style);
        appStyleView.setOnClickListener(this);

        screenFolderAutoQuitView = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_folder_auto_quit);
        screenFolderAutoQuitView.setOnValueChangeListener(this);

        rowColumnPortraitView = (DeskSettingItemListView) findViewById(R.id.setting_screen_row_column_portrait);
        rowColumnPortraitView.setOnValueChangeListener(this);

        appNameView = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_app_name);
        appNameView.setOnValueChangeListener(this);

        appdrawerNameView = (DeskSettingItemCheckBoxView) findViewById(R.id.key_appdrawer_app_name);
        appdrawerNameView.setOnValueChangeListener(this);
    }
    private void onViewsBound() {
    }

    @Override
    protected void onLoadViews() {
        settingsHolder = LauncherApplication.getSettingsManager();
        scenePrefs = (SettingScreenInfo) settingsHolder.getDesktopPrefs();
        modelPrefs = settingsHolder.getCleanConfig();
        appdrawerPrefs = settingsHolder.getAppDrawerSettings();

        // Read before updateRowValue, which shows this mode in the list item.
        layoutMode = scenePrefs.getGridMode(false);

        updateRowValue();
        setupRowRange();

        screenFolderAutoQuit = scenePrefs.isFolderAutoQuit();
        screenFolderAutoQuitView.setChecked(screenFolderAutoQuit);

        originalAppNameFlag = scenePrefs.isShowAppName();
        appdrawerNameEnabled = appdrawerPrefs.getAppNameFlag();
        pendingAppName = originalAppNameFlag;
        appNameView.setChecked(originalAppNameFlag);
        // This checkbox is inverted: checked means the drawer app-name flag is off.
        appdrawerNameView.setChecked(!appdrawerNameEnabled);
    }

    /**
     * Only mode 3 has a custom row count, so only that mode shows a secondary value.
     */
    final void updateRowValue() {
        rowColumnPortraitView.setSelectedValue(String.valueOf(layoutMode));
        if (layoutMode == 3) { 
            rowColumnPortraitView.setValueText(String.valueOf(scenePrefs.getRows(false)));
        }
    }

    /**
     * The slider covers rows rowOffset to maxRow, here 3 to 8. At 10 progress units per row that
     * is progress 0 to 50.
     */
    private void setupRowRange() {
        rowColumnPortraitView.setVisibility(View.VISIBLE);
        maxRow = 8;
        rowOffset = 3;
    }

    private void onReady() {}

    @Override
    public boolean handleSettingChange(DeskSettingItemBaseView item, Object value) {
        // value must not be null; it is turned into a string before the switch.
        String selected = value.toString();
        switch (item.getId()) {
        case R.id.setting_screen_row_column_portrait:
            // The list value is a layout mode number, 0 to 3 (see applyIconStyle).
            applyIconStyle(Integer.parseInt(selected));
            break;
        case R.id.setting_app_name:
            pendingAppName = (Boolean) value;
            break;
        case R.id.key_appdrawer_app_name:
            // Same inversion as at load: the stored flag is the negation of the checkbox.
            appdrawerNameEnabled = !((Boolean) value).booleanValue();
            appdrawerNameView.setSelected(appdrawerNameEnabled);
            // Lets onSceneStop skip the drawer write when this box was never touched.
            appdrawerNameChanged = true;
            break;
        case R.id.setting_screen_folder_auto_quit:
            screenFolderAutoQuit = ((Boolean) value).booleanValue();
            break;
        default:
            break;
        }
        if (item instanceof DeskSettingItemListView) {
            ((DeskSettingItemListView) item).updateSummary();
        }
        // Every change is accepted, including ids not handled above.
        return true;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_app_style:
            Runnable task = new IconEditTask(this);
            // With the debug flag on, the task goes through runOrDelay under the "icon_edit" key.
            // Otherwise it runs at once.
            if (FeatureFlags.debug) {
                PackageLauncher.runOrDelay(this, task, 3, "icon_edit");
            } else {
                task.run();
            }
            break;
        default:
            break;
        }
    }
    
    final void applyIconLayout() {
        LayerManager.getInstance().showIconEdit(0);
    }
    
    @Override
    public void onSceneStop() {
        // Folder auto-quit is written on every stop, even when unchanged.
        if (scenePrefs != null) {
            scenePrefs.setFolderAutoQuit(screenFolderAutoQuit, true);
        }
        // The app-name flag is written only when it differs from the value read at load.
        if (originalAppNameFlag != pendingAppName) {
            scenePrefs.setShowAppName(pendingAppName, true);
        }
        // The && means setAppNameFlag is called only after the box was touched. Saving and
        // publishing "appdrawerName" happen only when that call returns true.
        if (appdrawerNameChanged && appdrawerPrefs.setAppNameFlag(appdrawerNameEnabled, false)) {
            settingsHolder.saveFolderPrefsAsync(appdrawerPrefs);
            settingsHolder.setValue("appdrawerName", Boolean.valueOf(appdrawerPrefs.getAppNameFlag()));
        }
    }
    
    // Snaps the progress to a multiple of 10; when moving up an unaligned progress goes to the next step, capped at maxVal.
    private int snapProgress(int progress, boolean stepDown, int maxVal) {
        // With rowOffset 3: progress 27 going down gives 20 (row 5). Going up it gives 30 (row 6).
        // Going up from 47 gives 57, which is capped to 50 (row 8).
        int snapped = progress / 10 * 10;
        if (!stepDown && snapped != progress) {
            snapped += 10;
            snapped = Math.min(snapped, rowToProgress(maxVal));
        }
        return snapped;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == rowSeekBar) {
            // Direction is measured against the progress at touch start, so any upward drag shows
            // the next whole row.
            String rowText = String.valueOf(progressToRow(snapProgress(progress, progress <= lastProgress, 8)));
            // When maxRow is 1 the label is fixed at 1, whatever the slider shows.
            if (maxRow != 1) {
                rowValueText.setText(rowText);
            } else {
                rowValueText.setText(String.valueOf(1));
            }
            int rowActual = Integer.valueOf(rowText);
            if (rowActual > maxRow) {
                rowActual -= 1;
            }
            if (rowActual > maxRow) {
                rowValueText.setTextColor(Color.RED);
            } else {
                rowValueText.setTextColor(defaultTextColors);
            }
        }
    }

    /**
     * Progress when the current drag began. It is set only in onStartTrackingTouch.
     */
    private int lastProgress;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == rowSeekBar) {
            lastProgress = seekBar.getProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == rowSeekBar) {
            int progress = seekBar.getProgress();
            boolean stepDown = progress <= lastProgress;
            progress = snapProgress(progress, stepDown, 8);
            // Puts the thumb on the snapped step, so the bar rests on a whole row and matches the
            // label.
            rowSeekBar.setProgress(progress);
            String rowText = String.valueOf(progressToRow(progress));
            if (maxRow != 1) {
                rowValueText.setText(rowText);
            } else {
                rowValueText.setText(String.valueOf(1));
            }
            int currentRow = Integer.valueOf(rowText);
            if (currentRow > maxRow) {
                rowValueText.setTextColor(Color.RED);
            } else {
                rowValueText.setTextColor(defaultTextColors);
            }
        }
    }

    int rowOffset;
    int maxRow;
    
    /**
     * size is the layout mode. 0 restores the default grid and icon size, 1 uses 4 columns, 2 uses
     * 5 columns, and 3 only opens the dialog.
     */
    private void applyIconStyle(int size) {
        int[] rowcolumn = new int[2]; 
        if (size == 3) { 
            // previousMode keeps the mode in force before 3. Nothing is written to prefs in this
            // branch.
            previousMode = layoutMode;
            layoutMode = size;
            showProgressDialog();
        } else if (size == 1) { 
            layoutMode = size;
            computeRowColumns(rowcolumn, size, false);
            // setGridSize takes rows first, then columns: rowcolumn[1] holds rows and rowcolumn[0]
            // columns.
            scenePrefs.setGridSize(rowcolumn[1], rowcolumn[0], false, true);
            applyRowLayout(rowcolumn);
            scenePrefs.setGridMode(size, false, true);
        } else if (size == 2) { 
            layoutMode = size;
            computeRowColumns(rowcolumn, size, false);
            scenePrefs.setGridSize(rowcolumn[1], rowcolumn[0], false, true);
            applyRowLayout(rowcolumn);
            scenePrefs.setGridMode(size, false, true); 
        } else if (size == 0) { 
            LayoutMetrics metrics = LayoutMetrics.getInstance(this.getApplicationContext());
            scenePrefs.setCustomIconSize(metrics.iconSize);
            // At the default size the ratio is 1, so the model gets the plain workspace icon size.
            GLModel3DView.scaledSize = (metrics.iconSize
                    * WorkspaceUtils.getIconSize() / metrics.iconSize);
            modelPrefs.setModelIconSize(GLModel3DView.scaledSize);
            scenePrefs.setGridSize(scenePrefs.getRowNumBase(false),
                    scenePrefs.getColNumBase(false), false, true);
            scenePrefs.setGridMode(0, false, true);
            // Mode 0 also resets the stored layout value to -1.
            scenePrefs.setCellOffset(-1, false, true);
        }
    }

    /**
     * Scales the icon size by weight(default columns) / weight(new columns), where weight(n) =
     * (n+1)·√2/√3 + (n-1)/10. The last term uses int division.
     */
    private void applyRowLayout(int[] size) {
        LayoutMetrics metrics = LayoutMetrics.getInstance(this.getApplicationContext());
        int rowCount = scenePrefs.getColNumBase(false);
        float originalWeight = (float) ((rowCount + 1) * Math.sqrt(2.0) / Math.sqrt(3.0)
                + (rowCount - 1) / 10);
        float newWeight = (float) ((size[0] + 1) * Math.sqrt(2.0) / Math.sqrt(3.0) + (size[0] - 1) / 10);
        // Example: 4 default columns to 5, with an icon size of 100. The ratio is 5/6, giving
        // (int)83.3 = 83. Fewer columns give larger icons.
        int scaledIconSize = (int) (originalWeight * metrics.iconSize / newWeight);
        scenePrefs.setCustomIconSize(scaledIconSize);
        // The 3D model size is scaled by the same ratio as the icon size.
        GLModel3DView.scaledSize = (scaledIconSize * WorkspaceUtils.getIconSize()
                / metrics.iconSize);
        modelPrefs.setModelIconSize(GLModel3DView.scaledSize);
        scenePrefs.setGridSize(size[1], size[0], false, true);
    }
    

    ModeDialog modeDialog = null;

    /**
     * The dialog is created once and reused. It can't be cancelled, and it is shown only if not
     * already visible.
     */
    private void showProgressDialog() {
        if (modeDialog == null) {
            modeDialog = new LoadingDialog(this, this);
            modeDialog.setCancelable(false);
        }
        if (!modeDialog.isShowing()) {
            modeDialog.show();
        }
    }
    
    /**
     * Fills index 0 with columns and index 1 with rows. Sizes other than 1 and 2 leave the array
     * as it was.
     */
    private void computeRowColumns(int[] rowcolumn, int size, boolean column) {
        if (size == 1) {
            rowcolumn[0] = 4;
            rowcolumn[1] = computeMaxRows(rowcolumn[0], computeRowsFor(rowcolumn[0]));
        } else if (size == 2) {
            rowcolumn[0] = 5;
            rowcolumn[1] = computeMaxRows(rowcolumn[0], computeRowsFor(rowcolumn[0]));
        }
    }

    /**
     * Returns the icon size scaled for the given column count, with the same weights as
     * applyRowLayout. computeRowColumns passes it on as the row height.
     */
    public int computeRowsFor(int column) {
        LayoutMetrics lm = LayoutMetrics.getInstance(this.getApplicationContext());
        int baseColumns = scenePrefs.getColNumBase(false);
        float originalWeight = (float) ((baseColumns + 1) * Math.sqrt(2.0) / Math.sqrt(3.0)
                + (baseColumns - 1) / 10);
        float newWeight = (float) ((column + 1) * Math.sqrt(2.0) / Math.sqrt(3.0) + (column - 1) / 10);
        int scaledIconSize = (int) (lm.iconSize * originalWeight / newWeight);
        return scaledIconSize;
    }
    
    // Number of rows of the given height that fit into the workspace area.
    int computeMaxRows(int rowCount, int rowHeight) {
        LayoutMetrics lm = LayoutMetrics.getInstance(this.getApplicationContext());
        // Example: rowHeight 100 gives halfRowHeight 70, cellHeight 140 and rowGap (140+20)/2 =
        // 80. An inner height of 1000 then gives (1000-140)/80+1 = 11 rows.
        int halfRowHeight = (int) (rowHeight * Math.sqrt(2.0) / 2.0);
        int cellHeight = halfRowHeight * 2;
        int rowGap = cellHeight + rowHeight / 5;
        // A rowHeight below 2 makes rowGap 0, and the division below then throws
        // ArithmeticException.
        rowGap /= 2;
        
        int maxRowCount = (lm.innerRect.height() - 2 * halfRowHeight) / rowGap + 1;
        return maxRowCount;
    }

    SeekBar rowSeekBar;
    TextView rowValueText;
    private ColorStateList defaultTextColors;

    void bindRowSlider(View dialogView) {
        rowSeekBar = (SeekBar) dialogView.findViewById(R.id.mRowBar);
        rowValueText = (TextView) dialogView.findViewById(R.id.rowActualValue);
        // Kept so the label can go back to its normal colours after being shown in red.
        defaultTextColors = rowValueText.getTextColors();
        rowSeekBar.setOnSeekBarChangeListener(this);
        // With rowOffset 3 the maximum is 50, which is row 8.
        rowSeekBar.setMax(rowToProgress(8));
    }

    /**
     * 10 progress units per row. Row 5 maps to 20, and progress 27 maps back to row 5.
     */
    final int rowToProgress(int row) {
        return (row - rowOffset) * 10;
    }

    final int progressToRow(int progress) {
        return progress / 10 + rowOffset;
    }
}
