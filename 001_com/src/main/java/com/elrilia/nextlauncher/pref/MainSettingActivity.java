/*
 * Shows the top-level settings menu, where each entry opens a sub-screen and one entry exits the
 * launcher. onCreate inflates the menu and registers this activity as the click listener for every
 * entry. onPreferenceClick compares the clicked preference with each field to pick the screen. The
 * backup and restore screen is started for a result with request code 700; when it returns
 * RESULT_OK, onActivityResult finishes this menu and exits the launcher with false, while the exit
 * entry does the same with true.
 */
package com.elrilia.nextlauncher.pref;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.activity.DeskSettingGestureScreenActivity;
import com.elrilia.nextlauncher.preference.activity.DeskSettingScreenActivity;

public class MainSettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    /**
     * Each entry is looked up in onCreate and compared by equals in onPreferenceClick.
     */
    private Preference individualSettingPref; // 个性化
    private Preference screenSettingPref; // 屏幕
    private Preference appFuncSettingPref; // 功能表
    private Preference goEffectsPref; // 效果
    private Preference gesturePref; // 手势操作
    private Preference restorePref;// 备份与恢复
    private Preference aboutPref; // 关于

    private Preference exitPref; // 退出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before findPreference, because until the layout is inflated the lookups find
        // nothing and setOnPreferenceClickListener would fail on null.
        addPreferencesFromResource(R.xml.setting_menu); // 设置Preference的布局

        individualSettingPref = findPreference(getText(R.string.key_individual_setting));
        individualSettingPref.setOnPreferenceClickListener(this);

        screenSettingPref = findPreference(getText(R.string.key_screen_setting));
        screenSettingPref.setOnPreferenceClickListener(this);

        appFuncSettingPref = findPreference(getText(R.string.key_appfuncinfo_setting));
        appFuncSettingPref.setOnPreferenceClickListener(this);

        goEffectsPref = findPreference(getString(R.string.key_go_effects));
        goEffectsPref.setOnPreferenceClickListener(this);

        gesturePref = findPreference(getString(R.string.key_gesture_setting));
        gesturePref.setOnPreferenceClickListener(this);

        restorePref = findPreference(getText(R.string.key_restore_setting));
        restorePref.setOnPreferenceClickListener(this);

        aboutPref = findPreference(getText(R.string.key_about_setting));
        aboutPref.setOnPreferenceClickListener(this);

        exitPref = findPreference(getText(R.string.key_exit_setting));
        exitPref.setOnPreferenceClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 700, the one used for the restore screen, is handled; other results
        // are ignored.
        switch (requestCode) {
            case 700: {
                if (resultCode == Activity.RESULT_OK) {
                    // The menu is finished before the launcher exit is requested.
                    finish();

                    LauncherApplication.exitLauncher(false);
                }

                break;
            }

            default:
                break;

        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.equals(individualSettingPref)) {
            // 启动设置Activity
            Intent intent = new Intent(this, IndividualSettingActivity.class);
            // The sub-screens are started with FLAG_ACTIVITY_NEW_TASK. The restore screen is not,
            // since an activity started in a new task cannot deliver a result and the request
            // would be canceled at once.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (preference.equals(screenSettingPref)) {
            // 启动设置Activity
            Intent intent = new Intent(this, DeskSettingScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (preference.equals(appFuncSettingPref)) {
            // 启动设置Activity
            Intent intent = new Intent(this, FunAppSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (preference.equals(goEffectsPref)) {
            // 启动设置Activity
            Intent intent = new Intent(this, EffectsSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (preference.equals(gesturePref)) {
            Intent intent = new Intent(this, DeskSettingGestureScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (preference.equals(restorePref)) {
            Intent intent = new Intent(this, BackUpSettingActivity.class);
            // Request code 700 ties the result to the matching case in onActivityResult.
            startActivityForResult(intent, 700);

        } else if (preference.equals(aboutPref)) {
            Intent intent = new Intent(this, AboutSettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (preference.equals(exitPref)) {
            // Unlike the restore path, the exit entry passes true to exitLauncher.
            finish();

            LauncherApplication.exitLauncher(true);
            return true;
        }

        // Every click is reported as handled, so the preference's own default click handling does
        // not run.
        return true;
    }
}
