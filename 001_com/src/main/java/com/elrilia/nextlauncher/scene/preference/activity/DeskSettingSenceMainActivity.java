/*
 * Hosts the desk settings main menu for the 3D scene launcher, where each row either opens a
 * sub-settings screen or acts on the launcher process itself. When the activity starts, it reads
 * the scene mode from the shared scene config and hides or shows the scene row to match. Row
 * clicks go to onClick, which either starts child activities or ends the process. Results from the
 * backup and screen children come back through onActivityResult, where an OK result closes this
 * menu, and after a backup also kills the process.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.preference.activity.DeskSettingBackupActivity;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingPageTitleView;

public class DeskSettingSenceMainActivity extends com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity {

    private DeskSettingItemBaseView classicItem;

    private DeskSettingItemBaseView screenItem;

    private DeskSettingItemBaseView gestureItem;

    private DeskSettingItemBaseView backupItem;

    private DeskSettingItemBaseView aboutItem;

    private DeskSettingItemBaseView exitItem;
    
    private SettingScreenInfo settings;
    
    /**
     * Copied from the scene config in onStart; it is read only to choose whether the scene row is
     * visible.
     */
    private int sceneMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.desk_setting_scene_main);

        initViews();
        loadSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // The config is read again on every onStart rather than once in onCreate, so returning
        // from a child screen shows the current scene mode.
        settings = LauncherApplication.getSettingsManager().getSceneConfig();
        sceneMode = settings.getSceneMode();
        applySceneMode(sceneMode);
        
        refresh();
    }
    
    @Override
    protected void initViews() {
        super.initViews();

        DeskSettingPageTitleView titleView = (DeskSettingPageTitleView) findViewById(R.id.main_title);

        View backView = titleView.getBackView();
        // The title's back view is made non-clickable on this top-level menu.
        backView.setClickable(false);


        classicItem = (DeskSettingItemBaseView) findViewById(R.id.setting_classic);
        classicItem.setOnClickListener(this);
        
        screenItem = (DeskSettingItemBaseView) findViewById(R.id.setting_screen);
        screenItem.setOnClickListener(this);

        gestureItem = (DeskSettingItemBaseView) findViewById(R.id.setting_gesture);
        // Gesture and about rows get a target intent instead of this activity's click listener, so
        // onClick has no case for them.
        gestureItem.setTargetIntent(new Intent(this, DeskSettingSenceGestureScreenActivity.class));

        backupItem = (DeskSettingItemBaseView) findViewById(R.id.setting_backup);
        backupItem.setOnClickListener(this);

        aboutItem = (DeskSettingItemBaseView) findViewById(R.id.setting_about);
        aboutItem.setTargetIntent(new Intent(this, DeskSettingSenceAboutActivity.class));

        exitItem = (DeskSettingItemBaseView) findViewById(R.id.setting_exit);
        exitItem.setOnClickListener(this);
    }
    
    /**
     * Mode 0 is the plain 2D grid, where the 3D scene settings do not apply.
     */
    private void applySceneMode(int mode) {
        View sceneItem = findViewById(R.id.setting_scene);
        if (mode == 0) {
            hideView(sceneItem);
        } else {
            showView(sceneItem);
        }
    }

    private void refresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           
            // The scene row is the one applySceneMode hides when the mode is 0.
            case R.id.setting_scene:
                
                Intent intent = new Intent(this, DeskSettingSenceActivity.class);
                startActivity(intent);
                break;
                
            case R.id.setting_screen:
                
                intent = new Intent(this, DeskSettingSenceScreenActivity.class);
                // Request code 800 is matched in onActivityResult, where RESULT_OK only finishes
                // this menu.
                startActivityForResult(intent, 800);
                break;
                
            case R.id.setting_backup:
                intent = new Intent(this, DeskSettingBackupActivity.class);
                // Request code 700 is matched in onActivityResult, where RESULT_OK finishes this
                // menu and kills the process.
                startActivityForResult(intent, 700);
                break;
                
            case R.id.setting_exit:
                
                // finish runs before exitLauncher(true), so this menu is already closing when the
                // launcher exit begins.
                finish();
                LauncherApplication.exitLauncher(true);
                break;
                
            case R.id.setting_classic :
                
                // Both first-use flags are cleared so those first-use prompts stay off after the
                // switch to classic mode.
                SharedPreferences mPreferences = getSharedPreferences("first_use_3dscene", MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mPreferences.edit();
                mEditor.putBoolean("key_first_use_3dscene", false);
                mEditor.putBoolean("key_show_mode_tips", false);
                // commit writes synchronously, so the flags reach storage before killProcess below
                // ends the process; apply could lose them.
                mEditor.commit();
                
                ModelFlags.setModel(false, false);
                // Killing the current process makes the model flag set above take effect on the
                // next launch.
                android.os.Process.killProcess(android.os.Process.myPid());
                
                break;
        }
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
            case 700:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
            case 800:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case 1101:
                // Only result codes 100 and 101 close the menu and call exitLauncher(false); any
                // other result for this request is ignored.
                if (resultCode == 100 || resultCode == 101) {
                    finish();
                    LauncherApplication.exitLauncher(false);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        
        super.onStop();
    }

}
