/*
 * Dock settings screen: reads the stored dock values from EffectPrefs into saved and pending
 * fields, shows them on the item views, and records the user's edits in the pending fields.
 * onSceneStop writes back only the values that differ from the saved ones. Turning on dock hide,
 * binding to the main screen, or lowering the count first shows a confirmation dialog, and
 * listener objects built with this activity handle the answer. Turning dock hide off is written to
 * the prefs at once instead.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;

public class DeskSettingSceneDockActivity extends DeskSettingBaseActivity {
    private DeskSettingItemCheckBoxView dockLoopView;
    DeskSettingItemCheckBoxView dockHideView;
    DeskSettingItemCheckBoxView dockBindMainScreenView;

    DeskSettingItemBaseView dockCountView; //dock条目数

    //设置原本保存在配置Prefs里的初始值
    int savedDockCount;
    private boolean savedDockLoop;
    private boolean savedDockHide;
    private boolean savedDockBgHide;
    private boolean savedBindMainScreen;

    //待保存的值，与初始值不同时才写回配置
    int pendingDockCount;
    private boolean pendingDockLoop;
    private boolean pendingDockHide;
    private boolean pendingDockBgHide;
    boolean pendingBindMainScreen;
    
    /**
     * Created on first use in showProgressDialog and reused after that.
     */
    DockLineCountDialog progressDialog;
    
    private PrefManager settingsManager;
    /**
     * Null until onLoadSettings runs, so handlers must not fire before it.
     */
    EffectPrefs deskSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_setting_scene_visual_view);

        // Views must be found first, because onLoadSettings writes the stored values into them.
        onLoadViews();
        onLoadSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshView();
    }

    @Override
    protected void onLoadViews() {
        dockCountView = (DeskSettingItemBaseView)findViewById(R.id.setting_dock_count);
        dockCountView.setOnClickListener(this);
        dockLoopView = (DeskSettingItemCheckBoxView)findViewById(R.id.setting_dock_loop);
        dockLoopView.setSettingChangeListener(this);
        dockHideView = (DeskSettingItemCheckBoxView)findViewById(R.id.setting_dock_hide);
        dockHideView.setSettingChangeListener(this);
        dockBindMainScreenView = (DeskSettingItemCheckBoxView)findViewById(R.id.setting_dock_bind_main_screen);
        dockBindMainScreenView.setSettingChangeListener(this);

        // The count item is locked only in debug builds when the "dock_rows" feature is missing;
        // otherwise its lock state is left as the view sets it.
        if (FeatureFlags.debug) {
            final boolean dockRowsSettingUnlocked = LauncherHelper.hasFeature("dock_rows");
            dockCountView.setLocked(!dockRowsSettingUnlocked);
        }
}

    @Override
    protected void onLoadSettings() {
        settingsManager = LauncherApplication.getSettingsManager();
        deskSettings = settingsManager.getEffectPrefs();

        savedDockCount = deskSettings.getDockCount();
        savedDockLoop = deskSettings.isDockLoop();
        savedDockHide = deskSettings.isDockHide();
        savedDockBgHide = deskSettings.isDockBgHide();
        savedBindMainScreen = deskSettings.isDockBindMainScreen();

        // Pending starts equal to saved, so onSceneStop writes nothing unless a handler changes a
        // value.
        pendingDockCount = savedDockCount;
        pendingDockLoop = savedDockLoop;
        pendingDockHide = savedDockHide;
        pendingDockBgHide = savedDockBgHide;
        pendingBindMainScreen = savedBindMainScreen;

       
        // Background hide has no view on this screen; its pending value changes only through the
        // setting_dock_bg_hide case.
        dockCountView.setSummaryText(String.valueOf(savedDockCount));
        dockLoopView.setChecked(savedDockLoop);
        dockHideView.setChecked(savedDockHide);
        dockBindMainScreenView.setChecked(savedBindMainScreen);
    }
    
    private void refreshView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           
            case R.id.setting_dock_count: {
                // The click does not open a picker directly; a DockRefreshRunnable for this
                // activity goes to PackageLauncher.runOrDelay with the same "dock_rows" key that
                // onLoadViews checks.
                PackageLauncher.runOrDelay(this, new DockRefreshRunnable(this), 2, "dock_rows");
                break;
            }
            default:
                break;
            
        }
    }

    /**
     * Truncates to a multiple of ten, then, when inc is false, adds ten capped at rowsToCount(7) =
     * 60; e.g. 37 with inc false gives 30, then 40, and stays 40, while 37 with inc true gives 30.
     */
    final int calcDockCount(int rows, boolean inc) {
        rows /= 10;
        rows *= 10;
        if (!inc) {
            rows += 10;

            // limit to 7 rows
            final int MAX = rowsToCount(7);
            rows = Math.min(rows, MAX);
        }
        return rows;
    }

    /**
     * Inverse of countToRows for multiples of ten: rowsToCount(7) = 60 and countToRows(60) = 7;
     * countToRows(35) = 4 because the remainder is dropped.
     */
    final int rowsToCount(int rows) {
        return (rows - 1) * 10;
    }

    final int countToRows(int counts) {
        return counts / 10 + 1;
    }

    @Override
    public boolean handleSettingChange(DeskSettingItemBaseView view,
            Object newValue) {
        // Only the dock-count case uses the string form.
        final String strValue = newValue.toString();
        switch (view.getId()) {
            case R.id.setting_dock_hide: {
                final boolean dockHide = (Boolean) newValue;
                // The box is unchecked straight away, so it shows on only if the dialog confirms;
                // turning hide off skips the pending fields and onSceneStop.
                if (dockHide) {
                    dockHideView.setChecked(false);
                    showHideDockDialog(dockHide);
                } else {
                    deskSettings.setDockHide(dockHide, true);
                }
                break;
            }
            case R.id.setting_dock_loop: {
                pendingDockLoop = (Boolean) newValue;
                break;
            }
            case R.id.setting_dock_bind_main_screen: {
                boolean dockBindMainScreen = (Boolean) newValue;
                // Enabling must be confirmed, with OK, Cancel and back each handled by their own
                // listener; disabling goes straight into the pending value.
                if (dockBindMainScreen) {
                    AlertDialog.Builder builder = new ThemedDialogBuilder(this);
                    builder.setIcon(0);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(R.string.tips_dock_bind_main_screen);

                    builder.setPositiveButton(R.string.ok,
                            new DockSetFlagClickListener(this, dockBindMainScreen));
                    builder.setNegativeButton(R.string.cancel,
                            new DockApplyClickListener(this));
                    builder.setOnCancelListener(new DockApplyCancelListener(this));
                    builder.show();
                } else {
                    pendingBindMainScreen = dockBindMainScreen;
                }
                break;
            }
            case R.id.setting_dock_bg_hide: {
                pendingDockBgHide = (Boolean) newValue;
                break;
            }
            case R.id.setting_dock_count: {
                // The new value is always compared with the stored count, not with an earlier
                // pending edit; the compare works on the two strings character by character.
                final String oldValue = String.valueOf(savedDockCount);
                final int compareResult = strValue.compareTo(oldValue);
                if (compareResult == 0) {
                    //前后两值相等时不做处理
                    break;
                } else if (compareResult < 0) {
                    //新值小则弹出警告对话框
                    showDockCountDialog(oldValue, strValue);
                } else {
                    //新值大则修改列数
                    pendingDockCount = Integer.parseInt(strValue);
                }
                break;
            }
        }
        
        // Runs after every case so list-type items show their new value.
        if (view instanceof DeskSettingItemListView) {
            ((DeskSettingItemListView)view).updateSummary();
        }

        // Reports the change as handled for every id, including ones no case matches.
        return true;
    }
    
    final void showProgressDialog() {
        // Back cannot cancel it; syncProgress runs on every call, and show runs only when the
        // dialog is not already showing, so repeated calls reuse one dialog.
        if (progressDialog == null) {
            progressDialog = new DockLineCountDialog(this, this);
            progressDialog.setCancelable(false);
        }
        progressDialog.syncProgress();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    
    @Override
    public void onSceneStop() {
        // Dock hide is not written here, since turning it off is already saved in
        // handleSettingChange.
        if (savedDockCount != pendingDockCount) {
            deskSettings.setDockCount(pendingDockCount);
        }
        
        if (savedDockLoop != pendingDockLoop) {
            deskSettings.setDockLoop(pendingDockLoop);
        }
        
        if (savedDockBgHide != pendingDockBgHide) {
            deskSettings.setDockBgHide(pendingDockBgHide, true);
        }

        if (savedBindMainScreen != pendingBindMainScreen) {
            deskSettings.setDockBindMainScreen(pendingBindMainScreen, true);
        }
    }
    
    final void showDockCountDialog(final String oldValue, final String newValue) {
        Resources res = getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(res.getString(R.string.dock_line_count));
		// Not cancelable, so the user must pick a button; OK carries the new value and Cancel
		// carries the old one.
		builder.setCancelable(false);
        final String m = res.getString(R.string.dock_tips_change_count);
        final String b1 = res.getString(R.string.ok);
        final String b2 = res.getString(R.string.cancel);

		builder.setMessage(m);
		builder.setPositiveButton(b1,new DockValueClickListener(this, newValue));
		builder.setNegativeButton(b2,new DockDefaultClickListener(this, oldValue));
		builder.show();
	}
    
    private void showHideDockDialog(boolean flag) {
        Resources res = getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(res.getString(R.string.dock_hide));
		// Back dismisses the dialog without calling either listener, so the box stays unchecked
		// and nothing is saved.
		builder.setCancelable(true);
		builder.setMessage(res.getString(R.string.tips_hide_dock));
		
		builder.setPositiveButton(R.string.ok,new DockLockClickListener(this, flag));
		builder.setNegativeButton(R.string.cancel, new DockDismissClickListener(this));
		builder.show();
	}

}
