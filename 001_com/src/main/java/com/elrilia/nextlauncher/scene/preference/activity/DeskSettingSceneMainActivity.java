package com.elrilia.nextlauncher.scene.preference.activity;

import com.elrilia.framework.ModelFlags;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.preference.activity.DeskSettingPerformanceActivity;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingPageTitleView;
import com.elrilia.nextlauncher.update.StatsReporter;

/**
 * Top-level scene settings menu. Some items open screens through a target intent, and the rest go
 * through onClick.
 */
public class DeskSettingSceneMainActivity extends DeskSettingBaseActivity {

    private DeskSettingItemBaseView classicItem;
    private DeskSettingItemBaseView visualItem;

    DeskSettingItemBaseView screenItem;
    private DeskSettingItemBaseView appItem;
    private DeskSettingItemBaseView iconItem;
    private DeskSettingItemBaseView effectsItem;
    private DeskSettingItemBaseView gestureItem;
    private DeskSettingItemBaseView advancedItem;
    private DeskSettingItemBaseView aboutItem;
    private DeskSettingItemBaseView exitItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_setting_scene_main);
        onLoadSettings();
        onLoadViews();
        openPerformanceIfRequested();
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        openPerformanceIfRequested();
    }

    private void openPerformanceIfRequested() {
        // The flag is forwarded to the performance screen. Request 1101 shares its result handling
        // with the advanced screen.
        boolean showMemoryPrompt = getIntent().getBooleanExtra("NOTIFICATION_ENABLE_MEMORY_PEMANENT", false);
        if (showMemoryPrompt) {
            Intent perfIntent = new Intent(this, DeskSettingPerformanceActivity.class);
            perfIntent.putExtra("NOTIFICATION_ENABLE_MEMORY_PEMANENT", showMemoryPrompt);
            startActivityForResult(perfIntent, 1101);
        }
    }

    private int currentPage;
    
    @Override
    protected void onStart() {
        super.onStart();
        // The page is reset to 0 and the callback registered again on every start, not just on
        // create.
        currentPage = 0;
        setOrientationMode(currentPage);
        registerCallback();
    }

    @Override
    protected void onLoadSettings() {
        super.onLoadSettings();
        
        DeskSettingPageTitleView pageTitle = (DeskSettingPageTitleView) findViewById(R.id.main_title);
        pageTitle.getTitleView().setClickable(false);
        classicItem = (DeskSettingItemBaseView) findViewById(R.id.setting_classic);
        classicItem.setOnClickListener(this);

        screenItem = (DeskSettingItemBaseView) findViewById(R.id.setting_screen);
        screenItem.setOnClickListener(this);

        visualItem = (DeskSettingItemBaseView) findViewById(R.id.setting_visual);
        visualItem.setOnClickListener(this);

        appItem = (DeskSettingItemBaseView) findViewById(R.id.setting_app);
        appItem.setTargetIntent(new Intent(this, DeskSettingSceneAppdrawerActivity.class));

        iconItem = (DeskSettingItemBaseView) findViewById(R.id.setting_icon);
        iconItem.setOnClickListener(this);

        effectsItem = (DeskSettingItemBaseView) findViewById(R.id.setting_effects);
        effectsItem.setTargetIntent(new Intent(this, DeskSettingSceneEffectActivity.class));

        gestureItem = (DeskSettingItemBaseView) findViewById(R.id.setting_gesture);
        gestureItem.setTargetIntent(new Intent(this, DeskSettingSceneGestureScreenActivity.class));
        advancedItem = (DeskSettingItemBaseView) findViewById(R.id.setting_advanced);
        advancedItem.setOnClickListener(this);

        aboutItem = (DeskSettingItemBaseView) findViewById(R.id.setting_about);
        aboutItem.setTargetIntent(new Intent(this, DeskSettingSceneAboutActivity.class));

        exitItem = (DeskSettingItemBaseView) findViewById(R.id.setting_exit);
        exitItem.setOnClickListener(this);

        // Only with the debug flag on is the extra item bound by the helper.
        if (FeatureFlags.debug) {
            DeskSettingItemBaseView fullItem = (DeskSettingItemBaseView) findViewById(R.id.setting_about_full);
            LauncherHelper.bindSettingItem(this, fullItem);
        }
    }

    private void registerCallback() {
        LauncherApplication.runTask(new LauncherCallback(this));
    }

    @Override
    public void onClick(View item) {
        switch (item.getId()) {
        case R.id.setting_screen:
            startActivity(new Intent(this, DeskSettingSceneScreenActivity.class));
            break;

        case R.id.setting_icon:
            // Request 800: if the icon screen returns RESULT_OK, this menu closes too.
            startActivityForResult(new Intent(this, DeskSettingSceneIconActivity.class), 800);
            break;

        case R.id.setting_visual:
            startActivity(new Intent(this, DeskSettingSceneDockActivity.class));
            break;

        case R.id.setting_advanced:
            startActivityForResult(new Intent(this, DeskSettingSceneAdvancedActivity.class), 1101);
            break;

        case R.id.setting_exit:
            // This menu is finished before the launcher is told to exit.
            finish();
            LauncherApplication.exitLauncher(true);
            break;
        case R.id.setting_classic:
        	StatsReporter.report(getApplicationContext(), "set_002", null);
        	// With the debug flag on, the switch is attempted at once. Otherwise a confirmation
        	// dialog comes first.
        	if (FeatureFlags.debug) {
            	applyClassicMode();
            } else {
                showClassicModeDialog();
            }
            break;
        default:
            break;
        }
    }
    
    private void applyClassicMode() {
        boolean isInTransition = FeatureSettings.isFeatureEnabled("switch_to_2d_scene");
		// Without the debug flag it always switches. With it, the switch is blocked only when
		// "switch_to_2d_scene" is on and the helper reports no support.
		if (!FeatureFlags.debug || !isInTransition || LauncherHelper.isSupported(getApplicationContext())) {
        	switchMode();
		}
    }

	private void showClassicModeDialog() {
        AlertDialog.Builder builder = new ThemedDialogBuilder(this);
        builder.setTitle(getString(R.string.attention_title));
        builder.setMessage(getString(R.string.switch_classic_mode_confirm));
        builder.setPositiveButton(getString(R.string.ok), new MainSceneOkListener(this));
        builder.show();
    }

    final void switchMode() {
        // Scene mode is turned off before the launcher exits.
        ModelFlags.setModel(false, false);
        if (FeatureFlags.debug) {
			LauncherHelper.registerReceiver(getApplicationContext());
        }
        LauncherApplication.exitLauncher(false);

        // The loading dialog can't be cancelled and is never dismissed here.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.is_loading));
        dialog.setCancelable(false);
        dialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        // Request 1101 covers the advanced and performance screens. Result 203 kills the process,
        // and 100, 101 or 102 exit the launcher. Request 700 kills the process on RESULT_OK.
        switch (requestcode) {
        case 800:
            if (resultcode == Activity.RESULT_OK) {
                finish();
            }
            break;
        case 1101:
            if (resultcode == 203) {
                finish();
                Process.killProcess(Process.myPid());
            } else if (resultcode == 100
                    || resultcode == 101
                    || resultcode == 102) {
                finish();
                LauncherApplication.exitLauncher(false);
            }
            break;
        case 700:
            if (resultcode == Activity.RESULT_OK) {
                finish();
                Process.killProcess(Process.myPid());
            }
            break;
        default:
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
