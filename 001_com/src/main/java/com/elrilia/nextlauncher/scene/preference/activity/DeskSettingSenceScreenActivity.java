/*
 * Edits the scene launcher's screen options: status bar, app names, icon base and its style, icon
 * style, wallpaper scroll delay and screen looping. loadSettings snapshots each value from the
 * scene config into an init field and a working field, then pushes it into its item view. Each
 * user change arrives in handleSettingChange, which updates only the working field. saveSettings
 * compares each working field with its snapshot and writes back only the values that differ.
 * Because loadSettings fills views found by initViews, onCreate must call initViews first.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.os.Bundle;
import android.view.View;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;

public class DeskSettingSenceScreenActivity extends com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity {

    private DeskSettingItemCheckBoxView statusBarItem;

    private DeskSettingItemCheckBoxView appNameItem;
    
    private DeskSettingItemCheckBoxView iconBaseItem;

    private DeskSettingItemListView iconStyleItem;

    private DeskSettingItemListView iconBaseStyleItem;

    private DeskSettingItemCheckBoxView wallpaperScrollDelayItem;
    
    private DeskSettingItemCheckBoxView screenLoopItem;
    
    /**
     * The init fields are assigned only in loadSettings and are never updated after saving, so
     * they hold the values the screen opened with.
     */
    private boolean initStatusBar;
    
    private boolean initAppName;
    
    private boolean initIconBase;
    
    private boolean initScreenLoop;
    
    private int initIconStyle;
    
    private int initIconBaseStyle;
    
    private boolean initWallpaperScrollDelay;
    
    /**
     * Working copies start equal to the snapshot and change only through handleSettingChange.
     */
    private boolean statusBar;
    
    private boolean appName;
    
    private boolean iconBase;
    
    private boolean screenLoop;
    
    private int iconStyle;
    
    private int iconBaseStyle;
    
    private boolean wallpaperScrollDelay;
    
    /**
     * The same scene config object is read in loadSettings and written in saveSettings.
     */
    private SettingScreenInfo settings;
    
    private PrefManager app;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.desk_setting_scene_screen);

        initViews();
        placeholder();
        loadSettings();
    }
    
    @Override
    protected void initViews() {
        
        statusBarItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_statusbar);
        statusBarItem.setOnValueChangeListener(this);

        
        appNameItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_app_name);
        appNameItem.setOnValueChangeListener(this);

        
        iconBaseItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_icon_base);
        iconBaseItem.setOnValueChangeListener(this);
        
        
        iconStyleItem = (DeskSettingItemListView) findViewById(R.id.setting_icon_style);
        iconStyleItem.setOnValueChangeListener(this);

        
        iconBaseStyleItem = (DeskSettingItemListView) findViewById(R.id.icon_base_style);
        iconBaseStyleItem.setOnValueChangeListener(this);
        
        wallpaperScrollDelayItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_wallpaper_scroll_delay);
        wallpaperScrollDelayItem.setOnValueChangeListener(this);

        screenLoopItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_loop);
        screenLoopItem.setOnValueChangeListener(this);

    }

    private void placeholder() {
        
    }
    
    @Override
    protected void loadSettings() {

        app = LauncherApplication.getSettingsManager();
        settings = app.getSceneConfig();
       
        initWallpaperScrollDelay = settings.isWallpaperScrollDelay();
        initStatusBar = settings.isStatusBarShown();
        initAppName = settings.isAppNameShown();
        initIconBase = settings.isIconBaseShown();
        initScreenLoop = settings.isScreenLoop();
        initIconStyle = settings.getIconStyle();
        initIconBaseStyle = settings.getIconBaseStyle();
        
        // 设置初始值
        statusBar = initStatusBar;
        // Working fields start as copies so an untouched screen compares equal in saveSettings and
        // writes nothing.
        appName = initAppName;
        iconBase = initIconBase;
        screenLoop = initScreenLoop;
        wallpaperScrollDelay = initWallpaperScrollDelay;
        iconStyle = initIconStyle;
        iconBaseStyle = initIconBaseStyle;
        
        statusBarItem.setChecked(initStatusBar);
        appNameItem.setChecked(initAppName);
        iconBaseItem.setChecked(initIconBase);
        screenLoopItem.setChecked(initScreenLoop);
        wallpaperScrollDelayItem.setChecked(initWallpaperScrollDelay);
        // List items hold string values, so the ints are converted here and parsed back with
        // Integer.valueOf in handleSettingChange; for example, a style of 2 becomes "2" and
        // returns as 2.
        iconStyleItem.setValue(String.valueOf(initIconStyle));
        iconBaseStyleItem.setValue(String.valueOf(initIconBaseStyle));
    }

    @Override
    public boolean handleSettingChange(DeskSettingItemBaseView view, Object value) {
        
        switch (view.getId()) {

            case R.id.setting_wallpaper_scroll_delay:
                // Checkbox items deliver a Boolean, so a value of any other type here would throw
                // ClassCastException.
                wallpaperScrollDelay = (Boolean) value;
                
                // The summary follows the new value right away, before anything is saved.
                if (wallpaperScrollDelay) {
                    wallpaperScrollDelayItem.setSummaryText(R.string.wallpaper_sroll_delay_true_summary);
                } else { 
                    wallpaperScrollDelayItem.setSummaryText(R.string.wallpaper_sroll_delay_false_summary);
                }
                
                break;
                
            case R.id.setting_statusbar:
                statusBar = (Boolean) value;
                break;
                
            case R.id.setting_app_name:
                appName = (Boolean) value;
                break;
                
            case R.id.setting_icon_base:
                iconBase = (Boolean) value;
                break;
                
            case R.id.icon_base_style:
                // A non-numeric list value would throw NumberFormatException here.
                iconBaseStyle = Integer.valueOf(value.toString());
                break;
                
            case R.id.setting_icon_style:
                iconStyle = Integer.valueOf(value.toString());
                break;
                
            case R.id.setting_screen_loop:
                screenLoop = (Boolean)value;
                break;
        }

        // List summaries are refreshed after the switch for any list item, so both style lists
        // show their new choice.
        if (view instanceof DeskSettingItemListView) {
            DeskSettingItemListView itemListView = (DeskSettingItemListView) view;
            itemListView.updateSummary();
        }

        // Returns true for every view, including ids that no case matches.
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
           
        }
    }

    @Override
    public void saveSettings() {
        
        // Each setter gets true as its second argument; which writes run depends only on whether
        // the value differs from its snapshot.
        if (initStatusBar != statusBar) {
            settings.setStatusBarShown(statusBar, true);
        }
        
        if (initAppName != appName) {
            settings.setAppNameShown(appName, true);
        }

        if (initWallpaperScrollDelay != wallpaperScrollDelay) {
            settings.setWallpaperScrollDelay(wallpaperScrollDelay, true);
        }

        if (initScreenLoop != screenLoop) {
            settings.setScreenLoop(screenLoop, true);
        }
        
        if (initIconBase != iconBase) {
            settings.setIconBaseShown(iconBase, true);
        }
        
        // For example, opening with icon style 1 and choosing 3 writes 3, but choosing 3 and then
        // 1 again writes nothing.
        if (initIconStyle != iconStyle) {
            settings.setIconStyle(iconStyle, true);
        }
        
        if (initIconBaseStyle != iconBaseStyle) {
            settings.setIconBaseStyle(iconBaseStyle, true);
        }
    }

}
