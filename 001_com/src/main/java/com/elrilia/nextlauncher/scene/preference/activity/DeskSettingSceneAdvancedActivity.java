/*
 * Builds the advanced desktop settings screen and sends each item's clicks or checkbox changes to
 * its action. onCreate binds the items and wires them to this activity, then reads the screen-lock
 * and smart-indicator preferences into their checkboxes. Checkbox changes go to
 * handleSettingChange; clicks go to onClick, which opens dialogs, other settings screens or the
 * system default-launcher flow. The performance and backup screens are started for a result, and
 * onActivityResult can pass a code up to this screen's caller and close it. The screen-lock toggle
 * writes its preference at once when turned off, but only after a confirming dialog when turned
 * on.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import com.elrilia.util.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.plugin.notification.NotificationSettingActivity;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;
import com.elrilia.nextlauncher.preference.activity.DeskSettingBackupActivity;
import com.elrilia.nextlauncher.preference.activity.DeskSettingPerformanceActivity;
import com.elrilia.nextlauncher.preference.dialog.LanguageDialog;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.search.SearchSettingActivity;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.CompatUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.PreferenceUtil;

import java.util.Arrays;
import java.util.List;

public class DeskSettingSceneAdvancedActivity extends DeskSettingBaseActivity {

    /**
     * Rows bound in onLoadSettings; the clickable ones send clicks to onClick, and the checkbox
     * rows send changes to handleSettingChange.
     */
    private DeskSettingItemCheckBoxView smartIndicatorItem;
    private DeskSettingItemBaseView languageItem;
    private DeskSettingItemBaseView searchItem;
    private DeskSettingItemBaseView messageTipItem;
    private DeskSettingItemBaseView homePatchItem;
    private DeskSettingItemBaseView performanceItem;
    private DeskSettingItemBaseView backupItem;

    /**
     * Preference groups taken from the launcher's settings manager in onLoadViews; later writes go
     * through these same objects.
     */
    PerformanceState mScreenLockSettings;
    PrefManager mLauncherSettings;
    private CleanConfig mAdvanceSettings;
    /**
     * Last screen-lock value asked for by the checkbox, set before the confirming dialog is
     * answered.
     */
    Boolean mScreenLocked;
    private Boolean mSmartIndicatorEnabled;
    DeskSettingItemCheckBoxView mDefaultLauncherItem;
    DeskSettingItemCheckBoxView mScreenLockItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onLoadSettings binds the views and onLoadViews then fills them from preferences, so this
        // order must stay; reversed, setChecked would run on null fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_setting_scene_advanced);
        onLoadSettings();
        onLoadViews();
        initListeners();
    }

    @Override
    protected void onLoadSettings() {
        // The default-launcher row only gets a click listener, so its checkbox never sends a
        // change and shows whatever onResume or onClick sets.
        mDefaultLauncherItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_as_default_launcher);
        mDefaultLauncherItem.setOnClickListener(this);

        messageTipItem = (DeskSettingItemBaseView) findViewById(R.id.setting_message_tip);
        messageTipItem.setOnClickListener(this);

        mScreenLockItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_lock);
        mScreenLockItem.setSettingChangeListener(this);

        languageItem = (DeskSettingItemBaseView) findViewById(R.id.setting_language);
        languageItem.setOnClickListener(this);

        smartIndicatorItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_smart_indicator);
        smartIndicatorItem.setSettingChangeListener(this);

        homePatchItem = (DeskSettingItemBaseView) findViewById(R.id.setting_home_patch);
        homePatchItem.setOnClickListener(this);

        // The language row stays in the layout but is hidden when DeviceInfo says so, so its click
        // handler is then unreachable.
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
    protected void onLoadViews() {
        // Checkbox states come from stored preferences rather than from the views, so each
        // reopened screen shows the saved values.
        mLauncherSettings = LauncherApplication.getSettingsManager();
        mScreenLockSettings = mLauncherSettings.getEntityPrefs();
        mAdvanceSettings = mLauncherSettings.getOptions();

        mScreenLocked = mScreenLockSettings.isScreenLocked();
        mScreenLockItem.setChecked(mScreenLocked);
        mSmartIndicatorEnabled = mAdvanceSettings.isSmartIndicatorEnabled();
        smartIndicatorItem.setChecked(mSmartIndicatorEnabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default launcher can change while this screen is in the background, so the checkbox
        // is re-read from the system on every resume.
        if (mDefaultLauncherItem != null) {
            mDefaultLauncherItem.setChecked(CompatUtils.isDefaultLauncher(this));
        }
    }

    private void initListeners() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 1101 comes from the performance screen; only result codes 100, 101 and 102
            // are passed up to this screen's caller, which then closes it. Any other code keeps
            // this screen open.
            case 1101 :
                if (resultCode == 100 || resultCode == 101 || resultCode == 102) {
                    setResult(resultCode, data);
                    finish();
                }
                break;

            case 700 :
                // Request 700 comes from the backup screen; a RESULT_OK there becomes result 203
                // for this screen's caller.
                if (resultCode == RESULT_OK) {
                    setResult(203);
                    finish();
                }
                break;

        }
    }

    @Override
    public boolean handleSettingChange(DeskSettingItemBaseView settingItem, Object newValue) {
        // Always returns true, whichever row sent the change.
        switch (settingItem.getId()) {
            case R.id.setting_screen_lock :
                mScreenLocked = (Boolean) newValue;
                // The checkbox is put back to its old state first; setScreenLocked checks it again
                // right away when turning off, or only from the dialog's OK button when turning
                // on, so Cancel leaves it unchecked.
                mScreenLockItem.setChecked(!mScreenLocked);
                setScreenLocked(mScreenLocked);
                break;
            case R.id.setting_smart_indicator :
                mSmartIndicatorEnabled = (Boolean) newValue;
                // The smart indicator is saved at once, with no confirmation.
                mAdvanceSettings.setSmartIndicatorEnabled(mSmartIndicatorEnabled, true);
                break;

        }
        return true;
    }

    private void showClearDefaultDialog(Context context) {
        // ThemedDialogBuilder is used as a plain AlertDialog.Builder, and icon 0 means the dialog
        // shows no icon.
        AlertDialog.Builder builder = new ThemedDialogBuilder(context);
        builder.setIcon(0);
        builder.setTitle(R.string.tips);
        builder.setMessage(R.string.clear_default_launcher_tips);
        builder.setPositiveButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The app's details page is where its launcher default can be cleared
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();

    }

    @Override
    public void onSceneStop() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag in SettingStatus when this screen is destroyed.
        com.elrilia.nextlauncher.status.SettingStatus.sIsInSetting = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_language :
                // refreshLanguagePacks runs as soon as the language dialog is shown, not after the
                // user picks a language.
                StatsReporter.report(getApplicationContext(), "set_006", null);
                new LanguageDialog(this).show();
                refreshLanguagePacks(this);
                break;

            case R.id.setting_as_default_launcher :
                // If this launcher is already the default, the user is sent to the app details
                // page to clear it. Otherwise the checkbox is refreshed, the flags are reset and
                // the system chooser flow starts.
                CompatUtils.checkDefaultLauncher(this);
                if (CompatUtils.isDefaultLauncher(this)) {
                    showClearDefaultDialog(this);
                } else {
                    mDefaultLauncherItem.setChecked(CompatUtils.isDefaultLauncher(this));
                    CompatUtils.setDefaultLauncherFlags(this, false, false);
                    CompatUtils.startSetDefaultLauncher(this);
                }
                break;

            case R.id.setting_search :
                // The search feature is recorded through FeatureSettings, which also refreshes
                // searchItem, before the search settings screen opens.
                FeatureSettings.saveFeatureAndRefresh(searchItem, "advanced_search", false);
                Intent intent = new Intent(getApplicationContext(), SearchSettingActivity.class);
                startActivity(intent);
                break;

            case R.id.setting_message_tip :
                StatsReporter.report(getApplicationContext(), "set_005", null);
                // The notification settings screen opens only when the separate notification
                // package is installed; otherwise a dialog offers to fetch it from the store.
                if (!AppUtils.isPackageInstalled(getApplicationContext(), "com.elrilia.nextlauncher.notification")) {
                    showMessageTipDialog();
                } else {
                    Intent notificationIntent = new Intent(getApplicationContext(),
                            NotificationSettingActivity.class);
                    startActivity(notificationIntent);
                }
                break;

            case R.id.setting_home_patch :
                StatsReporter.report(getApplicationContext(), "set_008", null);
                // Starts the same default-launcher flow as the default-launcher row, but without
                // first resetting the flags through setDefaultLauncherFlags.
                com.elrilia.util.CompatUtils.startSetDefaultLauncher(this);
                break;

            case R.id.backup_setting :
                Intent i = new Intent(getApplicationContext(), DeskSettingBackupActivity.class);
                startActivityForResult(i, 700);

                break;
            case R.id.performance_setting :
                Intent intent1 = new Intent(getApplicationContext(),
                        DeskSettingPerformanceActivity.class);
                startActivityForResult(intent1, 1101);
                break;
        }
    }

    private void showMessageTipDialog() {
        Resources res = getResources();

        AlertDialog.Builder alertDialog = new ThemedDialogBuilder(DeskSettingSceneAdvancedActivity.this);
        alertDialog.setIcon(0);
        alertDialog.setTitle(res.getString(R.string.advanced_setting_message_tip));
        String messageRes = res
                .getString(R.string.advanced_setting_message_tip_content);
        String market = "Google Play";
        // The store name put into the message depends only on DeviceInfo.getUidAsInt: 201 gives
        // "Amazon Store", and any other value keeps "Google Play".
        if (DeviceInfo.getUidAsInt(this) == 201) {
            market = "Amazon Store";
        }
        // The message resource holds a format placeholder that takes the store name.
        String message = String.format(messageRes, market);
        final String OK = res.getString(R.string.ok);
        final String CANCEL = res.getString(R.string.cancel);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(OK, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String uri = "market://details?id=com.elrilia.nextlauncher.notification";
                Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // NEW_TASK with MULTIPLE_TASK opens the store page in a task of its own, separate
                // from this settings screen.
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(shortcutIntent);
            }

        });
        alertDialog.setNegativeButton(CANCEL, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        alertDialog.show();
    }

    private void setScreenLocked(boolean enabled) {

        // Turning off needs no confirmation, so it is applied and saved right away; turning on
        // waits for OK in the warning dialog.
        if (!enabled) {
            mScreenLockItem.setChecked(mScreenLocked);
            // The preference object is saved in the background every time, but the "ScreenLocked"
            // key is set only when setScreenLocked returned true.
            boolean isStored = mScreenLockSettings.setScreenLocked(enabled);
            // 存储状态
            this.mLauncherSettings.saveEntityPrefsAsync(mScreenLockSettings);
            if (isStored) {
                mLauncherSettings.setValue("ScreenLocked",
                        Boolean.valueOf(mScreenLockSettings.isScreenLocked()));
            }
        } else {
            Resources res = getResources();
            AlertDialog.Builder alertDialog = new ThemedDialogBuilder(DeskSettingSceneAdvancedActivity.this);
            alertDialog.setIcon(0);
            alertDialog.setTitle(res.getString(R.string.advanced_setting_screen_lock));
            String messgaeRes = res
                    .getString(R.string.advanced_setting_screen_lock_warn);
            final String OK = res.getString(R.string.ok);
            final String CANCEL = res.getString(R.string.cancel);
            alertDialog.setMessage(messgaeRes);
            // A final copy is kept because the listener below is an anonymous class that runs
            // after this method has returned.
            final boolean enabledCopy = enabled;
            alertDialog.setPositiveButton(OK, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checking the box only here means a cancelled dialog leaves it unchecked,
                    // matching the unchanged preference.
                    mScreenLockItem.setChecked(enabledCopy);
                    boolean isStored = mScreenLockSettings
                            .setScreenLocked(enabledCopy);
                    mLauncherSettings
                            .saveEntityPrefsAsync(mScreenLockSettings);
                    if (isStored) {
                        mLauncherSettings.setValue(
                                "ScreenLocked",
                                Boolean.valueOf(mScreenLockSettings.isScreenLocked()));
                    }
                }
            });
            alertDialog.setNegativeButton(CANCEL, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Stores in the desk settings, for each language code of
     * R.array.apk_language, whether its language pack is not installed.
     */
    public static void refreshLanguagePacks(Context context) {
        PreferenceUtil settingsStore = PreferenceUtil.getInstance();
        // Opens the "desk" preference store with mode 0 before writing to it.
        settingsStore.init(context, 0, "desk");
        List<String> localeCode = Arrays.asList(context.getResources()
                .getStringArray(R.array.apk_language));
        for (String locale : localeCode) {

            // The stored flag is true when the pack is missing. For example, code "de" checks the
            // package "com.elrilia.nextlauncher.langpack.de" and stores the result under key "de".
            boolean containsPackage = !AppUtils.isPackageInstalled(
                    context, "com.elrilia.nextlauncher.langpack." + locale);
            settingsStore.putBoolean(locale, containsPackage);
        }
    }

}
