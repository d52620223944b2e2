/*
 * Runs the performance settings screen: the performance mode list, high quality drawing and icon,
 * memory-permanent, high performance, auto memory clear and the debug switch. initViews makes this
 * activity the value listener of each row, loadSettings fetches the preference objects, and
 * refreshState copies their values into the rows. handleSettingChange then gets every change.
 * Simple toggles are written straight to PerformanceState, while changes that need a restart open
 * a dialog, and the decision goes to listener objects built with the requested value. When the
 * memory-permanent extra is present, onCreate ends by showing that setting's dialog.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.framework.ModelFlags;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;
import com.elrilia.nextlauncher.pref.settings.PrefSyncManager;
import com.elrilia.nextlauncher.preference.dialog.AlterDialog;
import com.elrilia.nextlauncher.preference.dialog2.SelectedEntryPreference;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.util.DebugUtils;
import com.elrilia.util.DeviceInfo;

public class DeskSettingPerformanceActivity extends DeskSettingBaseActivity {

    private PrefManager settingsStore;

    private DeskSettingItemListView performanceModule;

    private DeskSettingItemCheckBoxView highQualityDrawing;

    DeskSettingItemCheckBoxView highQualityIcon;

    DeskSettingItemCheckBoxView memoryPermanent;

    DeskSettingItemCheckBoxView highPerformance;

    private DeskSettingItemCheckBoxView autoClearMemory;

    DeskSettingItemCheckBoxView debugSwitch;

    /**
     * refreshState fills it from the settings store and handleSettingChange from the switch value.
     * handleDebugSwitchClick asks DebugUtils instead of reading this field.
     */
    private boolean debugEnabled = false;

    PerformanceState performanceState;

    private EffectPrefs effectPrefs;

    private CleanConfig cleanConfig;

    PrefSyncManager modeConfig;

    /**
     * Each new list value is compared with this, so picking the current mode again does nothing.
     * It can hold 3 while modeConfig reports another mode, because mode 3 is never passed to
     * switchMode.
     */
    int performanceModeValue;//当前选中配置方案

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_setting_performance);
        initViews();
        loadSettings();
        // Runs after loadSettings, so the rows already show the stored values when the dialog
        // appears.
        checkMemoryIntent();
    }

    private void checkMemoryIntent() {
        Intent intent = getIntent();
        boolean isEnableMemory = intent.getBooleanExtra("NOTIFICATION_ENABLE_MEMORY_PEMANENT", false);
        if (isEnableMemory) {
            showMemoryPermanentDialog();
        }
    }

    private void showMemoryPermanentDialog() {
        Resources resources = getResources();
        String title = resources.getString(R.string.memory_pemanent);
        AlertDialog.Builder memoryDialog = new ThemedDialogBuilder(this);
        memoryDialog.setIcon(0);
        memoryDialog.setTitle(title);
        String message = resources.getString(R.string.memory_permanent_notification_close);
        String ok = resources.getString(R.string.ok);
        String cancel = resources.getString(R.string.cancel);
        memoryDialog.setMessage(message);
        // The OK and cancel buttons each get a listener built from this activity alone, with no
        // setting value passed in.
        memoryDialog.setPositiveButton(ok, new MemoryPermanentConfirmListener(this));
        memoryDialog.setNegativeButton(cancel, new NoopMemoryListener(this));
        memoryDialog.show();
    }

    @Override
    protected void initViews() {
        performanceModule = (DeskSettingItemListView) findViewById(R.id.performance_mode);
        performanceModule.setOnValueChangeListener(this);

        highQualityDrawing = (DeskSettingItemCheckBoxView) findViewById(R.id.high_quality_drawing);
        highQualityDrawing.setOnValueChangeListener(this);

        highQualityIcon = (DeskSettingItemCheckBoxView) findViewById(R.id.high_quality_icon);
        highQualityIcon.setOnValueChangeListener(this);
        // The icon row is hidden on devices without high quality icon support. The mode list and
        // both quality rows are hidden whenever ModelFlags.getModel() is true, but hidden rows
        // still get listeners and values.
        if (!DeviceInfo.supportsHighQualityIcon) {
            highQualityIcon.setVisibility(View.GONE);
        }

        if(ModelFlags.getModel()) {
            performanceModule.setVisibility(View.GONE);
            highQualityDrawing.setVisibility(View.GONE);
            highQualityIcon.setVisibility(View.GONE);
        }

        memoryPermanent = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_memory_pemanent);
        memoryPermanent.setOnValueChangeListener(this);

        highPerformance = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_high_performance);
        highPerformance.setOnValueChangeListener(this);

        autoClearMemory = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_auto_clear_memory);
        autoClearMemory.setOnValueChangeListener(this);

        debugSwitch = (DeskSettingItemCheckBoxView) findViewById(R.id.debug_switch_item);
        debugSwitch.setOnValueChangeListener(this);
        // This local value only sets the first check state. loadSettings then calls refreshState,
        // which replaces it with the settings store's value.
        boolean debugEnabled = DebugUtils.isDebugEnabled();

        debugSwitch.setChecked(debugEnabled);
    }

    @Override
    protected void loadSettings() {
        // All preference objects must be set before any handleSettingChange call, since every branch
        // uses them. A new PrefSyncManager is created on each load.
        settingsStore = LauncherApplication.getSettingsManager();
        effectPrefs = settingsStore.getEffectPrefs();
        performanceState = settingsStore.getPerformanceState();
        cleanConfig = settingsStore.getCleanConfig();
        modeConfig = new PrefSyncManager();
        refreshState();
    }

    /**
     * Nothing is saved here. Changes are written in handleSettingChange or handed to the dialog
     * listeners.
     */
    @Override
    protected void saveSettings() {

    }

    final void refreshState() {
        // 加载性能方案
        performanceModeValue = modeConfig.currentMode();
        updateModeSummary();
        // 加载高精度绘制
        highQualityDrawing.setChecked(performanceState.isHighQualityDrawing());
        highQualityIcon.setChecked(performanceState.isHighQualityIcon());
        // 加载内存常驻
        memoryPermanent.setChecked(performanceState.isPermanentMemory());
        // 加载高效执行
        highPerformance.setChecked(performanceState.isHighPerformance());
        // 加载自动清理内存
        autoClearMemory.setChecked(performanceState.isAutoClearMemory());

        debugEnabled = settingsStore.isDebugState();
        debugSwitch.setChecked(debugEnabled);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            // Saves the effect_screen feature state for the tapped row, then opens the preview for
            // request 1200, which onActivityResult passes straight to the superclass.
            case R.id.desktop_transition:
                FeatureSettings.saveFeatureAndToggle((DeskSettingItemBaseView) view, "effect_screen", false);
                startActivityForResult(new Intent(this, EffectPreviewActivity.class), 1200);
                break;
            case R.id.debug_switch_item:
                handleDebugSwitchClick();
                break;
        }
    }

    private void handleDebugSwitchClick() {
        Log.i("widget", "[DeskSettingAboutActivity](handleDebugSwitchClick)");
        // The dialog follows DebugUtils' current state: enabled gives the close dialog, disabled
        // gives the open dialog.
        if (DebugUtils.isDebugEnabled()) {
            showCloseDebugDialog();
        } else {
            showOpenDebugDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleSettingChange(DeskSettingItemBaseView baseView, Object newValue) {
        // Always returns true. newValue must be a numeric string for the mode list, or parseInt
        // throws, and a Boolean for each checkbox. For example, with mode 1 selected, picking 2
        // calls switchMode(2): a true result shows the restart dialog, and a false one stores 2
        // and refreshes every row.
        String newValueStr = newValue.toString();
        int id = baseView.getId();
        switch (id) {
            case R.id.performance_mode:
                int selectedConfigMode = Integer.parseInt(newValueStr);
                if (performanceModeValue != selectedConfigMode) {
                    // 超清配置方案独立出来跟其他方案不产生关系
                    if (selectedConfigMode == 3) {
                        performanceModeValue = selectedConfigMode;
                        updateModeSummary();
                    } else {
                        boolean needRestart = modeConfig.switchMode(selectedConfigMode);
                        if (needRestart) {
                            // The chosen mode is handed to the dialog instead of being stored, so
                            // performanceModeValue keeps the old mode while the dialog is open.
                            showSwitchPerformanceDialog(selectedConfigMode);
                        } else {
                            performanceModeValue = selectedConfigMode;
                            refreshState();
                        }
                    }
                }
                break;
            case R.id.high_quality_drawing:
                boolean open = (Boolean) newValue;
                // Drawing quality and auto clear are saved at once with no dialog, and true is
                // passed along as the second argument.
                performanceState.setHighQualityDrawing(open, true);
                break;
            case R.id.high_quality_icon:// 含重启
                showRestartIconDialog((Boolean) newValue);
                break;
            case R.id.setting_memory_pemanent:
                showRestartMemoryDialog(id, (Boolean) newValue);
                break;
            case R.id.setting_high_performance:
                showHighPerformanceDialog((Boolean) newValue);
                break;
            case R.id.setting_auto_clear_memory:
                boolean clear = (Boolean) newValue;
                performanceState.setAutoClearMemory(clear, true);
                break;
            case R.id.debug_switch_item:
                // The new debug value is stored first, then the dialog that matches it is shown.
                debugEnabled = (Boolean) newValue;
                settingsStore.setDebugState(debugEnabled);
                if (debugEnabled) {
                    showOpenDebugDialog();
                } else {
                    showCloseDebugDialog();
                }
                break;

        }
        return true;
    }

    final void updateModeSummary() {
        SelectedEntryPreference selectedPref = performanceModule.getListPreference().getSelectedPreference();
        // The mode is pushed into the list preference as text, so 3 becomes "3". The entry text
        // that the preference then reports as selected becomes the row's summary.
        selectedPref.setValue(String.valueOf(performanceModeValue));
        String selectedMode = selectedPref.getSelectedEntryText();
        performanceModule.setSummary(selectedMode);
    }

    /**
     * 切换性能方案
     */
    private void showSwitchPerformanceDialog(int selectedMode) {
        AlterDialog dialog = new AlterDialog(this);
        dialog.setTitle(R.string.performance_setting);
        dialog.setMessage(R.string.switch_performance_tips);
        // Only the confirm listener gets the selected mode. The decline and cancel listeners hold
        // just the activity.
        dialog.setPositiveButton(R.string.to_switch, new ItemSelectListener(this, selectedMode));
        dialog.setNegativeButton(R.string.not_switch, new ShowGridListener(this));
        dialog.setOnCancelListener(new ShowGridCancelListener(this));
        dialog.show();
    }

    /**
     * 重启高质量图标
     */
    private void showRestartIconDialog(boolean open) {
        AlterDialog dialog = new AlterDialog(this);
        dialog.setTitle(getString(R.string.high_quality_icon));
        dialog.setMessage(R.string.restart_warning);
        // The restart-now, restart-later and cancel listeners all receive the requested icon
        // state.
        dialog.setPositiveButton(R.string.restart_now, new ApplyModeListener(this, open));
        dialog.setNegativeButton(R.string.restart_latter, new PerformanceOkListener(this, open));
        dialog.setOnCancelListener(new HighQualityIconCancelListener(this, open));
        dialog.show();
    }

    /**
     * 重启内存常驻
     */
    private void showRestartMemoryDialog(int prefId, boolean checked) {
        Resources resources = getResources();
        String title = null;
        // Only the memory-permanent id gets a title, and any other id leaves the title null.
        if (prefId == R.id.setting_memory_pemanent) {
            title = resources.getString(R.string.memory_pemanent);
        }
        AlertDialog.Builder restartDialog = new ThemedDialogBuilder(this);
        restartDialog.setIcon(0);
        restartDialog.setTitle(title);
        String message = resources.getString(R.string.restart_warning);
        String now = resources.getString(R.string.restart_now);
        String latter = resources.getString(R.string.restart_latter);
        restartDialog.setMessage(message);
        restartDialog.setPositiveButton(now, new PerformanceConfirmListener(this, checked));
        restartDialog.setNegativeButton(latter, new PerformanceApplyListener(this, checked));
        restartDialog.setOnCancelListener(new PerformanceCancelListener(this, checked));
        restartDialog.show();
    }

    /**
     * 重启
     */
    private void showRestartDialog(int prefId) {
        Resources resources = getResources();
        String title = null;
        if (prefId == R.id.setting_memory_pemanent) {
            title = resources.getString(R.string.memory_pemanent);
        }
        AlertDialog.Builder restartDialog = new ThemedDialogBuilder(this);
        restartDialog.setIcon(0);
        restartDialog.setTitle(title);
        String message = resources.getString(R.string.restart_warning);
        String now = resources.getString(R.string.restart_now);
        String latter = resources.getString(R.string.restart_latter);
        restartDialog.setMessage(message);
        // Unlike showRestartMemoryDialog, no cancel listener is set and neither button listener
        // carries a checked value.
        restartDialog.setPositiveButton(now, new ExitWithResultListener(this));
        restartDialog.setNegativeButton(latter, new NoopPerformanceListener(this));
        restartDialog.show();
    }

    private void showHighPerformanceDialog(boolean checked) {
        Resources resources = getResources();
        String title = resources.getString(R.string.high_performance);
        AlertDialog.Builder highPerformanceDialog = new ThemedDialogBuilder(this);
        highPerformanceDialog.setIcon(0);
        highPerformanceDialog.setTitle(title);
        // Turning the option on shows the high-performance warning, and turning it off shows the
        // plain restart warning. Both buttons and cancel get the requested state.
        String message = checked ? resources.getString(R.string.high_performance_warning)
                : resources.getString(R.string.restart_warning);
        String now = resources.getString(R.string.restart_now);
        String latter = resources.getString(R.string.restart_latter);
        highPerformanceDialog.setMessage(message);
        highPerformanceDialog.setPositiveButton(now, new PerformanceSaveExitListener(this, checked));
        highPerformanceDialog.setNegativeButton(latter, new PerformanceSaveListener(this, checked));
        highPerformanceDialog
                .setOnCancelListener(new PerformanceCancelReverseListener(this, checked));
        highPerformanceDialog.show();
    }

    /**
     * The buttons of this dialog use the send and send-later labels. Send later goes to
     * NoopMemoryListener.
     */
    private void showCloseDebugDialog() {
        Log.i("widget", "[DeskSettingAboutActivity](showCloseDebugModleDialog)");
        AlertDialog.Builder closeDialog = new ThemedDialogBuilder(this);
        closeDialog.setIcon(0);
        closeDialog.setTitle(R.string.debug_model);
        closeDialog.setMessage(R.string.tips_debug_model_close_dialog);
        closeDialog.setPositiveButton(R.string.send, new PerformanceDismissListener(this));
        closeDialog.setNegativeButton(R.string.send_later, new NoopMemoryListener(this));
        // Cancelling uses its own listener instead of the send-later one.
        closeDialog.setOnCancelListener(new PerformanceCancelDismissListener(this));
        closeDialog.show();
    }

    /**
     * Shown both from a click when debug mode is off and after the switch is turned on in
     * handleSettingChange.
     */
    private void showOpenDebugDialog() {
        Log.i("widget", "[DeskSettingAboutActivity](showOpenDebugModleDialog)");

        AlertDialog.Builder openDialog = new ThemedDialogBuilder(this);
        openDialog.setIcon(0);
        openDialog.setTitle(R.string.debug_model);
        openDialog.setMessage(R.string.tips_debug_model_dialog);
        openDialog.setPositiveButton(R.string.open_debug_model, new MemoryEnableConfirmListener(this));
        openDialog.setNegativeButton(R.string.close_debug_model, new MemoryDisableListener(this));
        // Both buttons and cancel get listeners built only from this activity, so none of them
        // receives the switch value that handleSettingChange stored.
        openDialog.setOnCancelListener(new MemoryCancelListener(this));
        openDialog.show();
    }
}
