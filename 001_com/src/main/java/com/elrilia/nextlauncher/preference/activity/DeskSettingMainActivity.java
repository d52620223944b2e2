/*
 * Runs the root launcher settings screen. Each row either goes through onClick or opens its own
 * target intent, and the results from child screens can finish this screen or end the process.
 * onCreate builds the views, loads the settings and then checks the launch intent, and onNewIntent
 * repeats that check for later intents. onStart and onResume refresh the lock marks, the update
 * badge and the guide animation on the manuals entry. mHasNewVersion, which onResume sets, decides
 * whether tapping the manuals entry shows a dialog or opens the manuals app.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.AppUtils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.UnionService;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.util.DeviceInfo;

import java.util.Timer;

public class DeskSettingMainActivity extends DeskSettingBaseActivity {
    DeskSettingItemBaseView settingScene;

    DeskSettingItemBaseView settingScreen;

    private DeskSettingItemBaseView settingVisual;

    private DeskSettingItemBaseView settingApp;

    private DeskSettingItemBaseView settingIcon;

    DeskSettingItemBaseView settingEffects;

    private DeskSettingItemBaseView settingGesture;

    DeskSettingItemBaseView settingAdvanced;

    DeskSettingItemBaseView settingAbout;

    private DeskSettingItemBaseView settingExit;

    /**
     * Set again on every onResume by updateUpdateBadge from UnionService.isRunning(). onClick
     * reads it to choose between the update dialog and opening the manuals directly.
     */
    private boolean mHasNewVersion = false;

    EffectPrefs productManualsConfig;

    int unusedCounter = 0;

    /**
     * openProductManuals uses this as its context for the install check and the download, so it
     * must be set before any manuals click or dialog callback runs.
     */
    DeskSettingMainActivity self;

    int pendingCount = 0;

    /**
     * Only startSceneTimer creates it, under the debug conditions in initViews. onDestroy cancels
     * it and sets it back to null, so it is null whenever that path was not taken.
     */
    private Timer mSceneTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_setting_main);
        initViews();
        loadSettings();
        handleIntent();
        self = this;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // handleIntent reads getIntent(), so the new intent must be stored first or the extras of
        // the original launch would be checked again.
        setIntent(intent);
        handleIntent();

    }

    private void handleIntent() {
        // 启用内存常驻
        boolean isEnableMemory = getIntent().getBooleanExtra(
                "NOTIFICATION_ENABLE_MEMORY_PEMANENT", false);
        // With the extra set, the performance screen is opened with the same extra so it shows its
        // memory-permanent dialog. Request code 1101 is the one onActivityResult checks for the
        // exit codes 203 and 100 to 102.
        if (isEnableMemory) {
            Intent memoryIntent = new Intent(this,
                    DeskSettingPerformanceActivity.class);
            memoryIntent.putExtra(
                    "NOTIFICATION_ENABLE_MEMORY_PEMANENT",
                    isEnableMemory);
            startActivityForResult(memoryIntent,
                    1101);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading is handed to LauncherApplication.postTask with this activity, while the lock
        // marks in applyLiteSettings are applied inline right after.
        LauncherApplication.postTask(new LoadSettingsRunnable(this));
        applyLiteSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUpdateBadge();

        GuideSettings guideSettings = GuideSettings.getInstance(this);
        // While the first-run guide flag is set, the manuals background rocks around its centre up
        // to 25 degrees. CycleInterpolator(1) makes each 2-second run go out and back once, after
        // a 1.5-second offset, and it repeats with no end. openProductManuals clears both the flag
        // and the animation.
        if (guideSettings.isEnabled("FIRST_PRODUCT_MANUALS")) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.product_manuals_bg);
            final RotateAnimation animation = new RotateAnimation(0, 25,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(2000);
            animation.setStartOffset(1500);
            animation.setInterpolator(new CycleInterpolator(1));
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            layout.setAnimation(animation);
            animation.start();
        }
    }

    private boolean isUnionAvailable(String packageName, float minVersion) {
        // The result depends only on UnionService.isRunning(); the package name and version
        // passed in do not change it.
        return UnionService.isRunning();
    }

    private void updateUpdateBadge() {
        mHasNewVersion = isUnionAvailable("com.elrilia.nextlauncher.productmanuals", 1.1f);
        View updateView = findViewById(R.id.product_update);
        // A running union service shows the badge, and anything else hides it. INVISIBLE keeps the
        // badge's layout space, and a layout without the view is simply skipped.
        if (mHasNewVersion) {
            if (updateView != null) {
                updateView.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (updateView != null) {
            updateView.setVisibility(View.INVISIBLE);
        }
    }

    private void showManualsDialog(View view) {
        Resources resources = getResources();
        String strTitle = resources.getString(R.string.tips);
        AlertDialog.Builder postDialog = new ThemedDialogBuilder(this);
        // An icon resource id of 0 means the dialog shows no icon.
        postDialog.setIcon(0);
        postDialog.setTitle(strTitle);
        postDialog.setCancelable(true);
        String message = resources.getString(R.string.has_new_manuals);
        String update_now = resources.getString(R.string.update);
        String updateLatter = resources.getString(R.string.remind_next);
        postDialog.setMessage(message);
        // The update button opens the manuals, while "remind next" and cancelling get listeners
        // that hold the tapped view, so either path can act on that same view.
        postDialog.setPositiveButton(update_now, new OpenManualClickListener(this));
        postDialog.setNegativeButton(updateLatter, new ClickDelegateListener(this, view));
        postDialog.setOnCancelListener(new CancelDelegateListener(this, view));
        postDialog.show();
    }

    @Override
    protected void initViews() {
        // Rows given a click listener are routed through onClick. The app, effects, gesture and
        // about rows get only a target intent, which is why onClick has no case for them.
        super.initViews();
        // 产品使用手册
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.product_manuals_bg);
        layout.setOnClickListener(this);

        // 场景和动画
        settingScene = (DeskSettingItemBaseView) findViewById(R.id.setting_scene);
        settingScene.setOnClickListener(this);
        // 3D场景定时任务
        if (FeatureFlags.debug && FeatureSettings.isFeatureEnabled("switch_to_3d_scene")
                && !LauncherHelper.isSupported(this)) {
            startSceneTimer();
        }

        // 屏幕设置
        settingScreen = (DeskSettingItemBaseView) findViewById(R.id.setting_screen);
        settingScreen.setOnClickListener(this);

        // 视觉定制
        settingVisual = (DeskSettingItemBaseView) findViewById(R.id.setting_visual);
        settingVisual.setOnClickListener(this);

        // 应用管理
        settingApp = (DeskSettingItemBaseView) findViewById(R.id.setting_app);
        settingApp.setTargetIntent(
                new Intent(this, DeskSettingAppdrawerActivity.class));

        // 图标配置
        settingIcon = (DeskSettingItemBaseView) findViewById(R.id.setting_icon);
        settingIcon.setOnClickListener(this);

        // FX特效
        settingEffects = (DeskSettingItemBaseView) findViewById(R.id.setting_effects);
        settingEffects.setTargetIntent(
                new Intent(this, DeskSettingEffectActivity.class));

        // 手势操作
        settingGesture = (DeskSettingItemBaseView) findViewById(R.id.setting_gesture);
        settingGesture.setTargetIntent(
                new Intent(this, DeskSettingGestureScreenActivity.class));
        // 高级设置
        settingAdvanced = (DeskSettingItemBaseView) findViewById(R.id.setting_advanced);
        settingAdvanced.setOnClickListener(this);

        // 关于
        settingAbout = (DeskSettingItemBaseView) findViewById(R.id.setting_about);
        settingAbout.setTargetIntent(
                new Intent(this, DeskSettingAboutActivity.class));

        // 退出
        settingExit = (DeskSettingItemBaseView) findViewById(R.id.setting_exit);
        settingExit.setOnClickListener(this);
    }

    private void startSceneTimer() {
        Timer timer = new Timer();
        mSceneTimer = timer;
        // java.util.Timer runs ColorBlinkTask on its own background thread, first after 1 ms and
        // then every 300 ms, until onDestroy cancels it.
        timer.schedule(new ColorBlinkTask(this), 1, 300);
    }

    private void applyLiteSettings() {
        // Without the debug flag, only a Scene3dStateLoader is posted. Otherwise the full about
        // row is bound, and the scene and gesture rows are marked locked unless their key is valid
        // or the device is supported. For example, an invalid "scene3d" key on an unsupported
        // device shows the scene lock mark.
        if (!FeatureFlags.debug) {
            LauncherApplication.postTask(new Scene3dStateLoader(this));
            return;
        }
        LauncherHelper.bindSettingItem(this, (DeskSettingItemBaseView)findViewById(R.id.setting_about_full));

        boolean isValid = LauncherHelper.isValidKey("scene3d")
                || LauncherHelper.isSupported(getApplicationContext());
        settingScene.showLockMark(!isValid);
        isValid = LauncherHelper.isValidKey("normal_gesture")
                || LauncherHelper.isSupported(getApplicationContext());
        settingGesture.setLocked(!isValid);
    }

    final void openProductManuals(View view) {
        GuideSettings guideSettings = GuideSettings.getInstance(this);
        // Clearing the guide flag keeps onResume from restarting the rocking animation, and
        // clearAnimation stops the one already running on the tapped view.
        if (guideSettings.isEnabled("FIRST_PRODUCT_MANUALS")) {
            guideSettings.disable("FIRST_PRODUCT_MANUALS");
            if (view != null) {
                view.clearAnimation();
            }

        }

        if (!AppUtils.isPackageInstalled(self, "com.elrilia.nextlauncher.productmanuals")) {
            boolean test = DeviceInfo.isInChina();
            if (test) {
                String link = "https://play.google.com/store/apps/details?id=com.elrilia.nextlauncher.productmanuals";

                AppUtils.startAppDownload(self, "com.elrilia.nextlauncher.productmanuals", link, null);
            } else {
                // The market page opens only when this check passes, and every failing path inside
                // it has already shown a toast.
                if (ensurePlayMarketAccount(this)) {
                    AppUtils.gotoBrowser(this, "market://details?id=com.elrilia.nextlauncher.productmanuals");
                }
            }

        } else {
            PackageManager pm = getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.elrilia.nextlauncher.productmanuals");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failure to start the manuals app is only printed, and the user stays on this
            // screen.
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a market app is installed and at least one account has type
     * "com.google", compared ignoring case. Every false result shows a toast, and the value 201
     * only chooses which install tip text is used.
     */
    public static boolean ensurePlayMarketAccount(final Context context) {
        if (!AppUtils.isMarketInstalled(context)) {
            if (DeviceInfo.getUidAsInt(context) == 201) {
                Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
            }

            return false;
        }

        // 检查是否已登录 Google 账号
        boolean exist = false;
        AccountManager accountManager = AccountManager.get(context);
        for (Account account : accountManager.getAccounts()) {
            if (account.type != null && account.type.compareToIgnoreCase("com.google") == 0) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            Toast.makeText(context, context.getResources().getString(R.string.add_playmarket_account), Toast.LENGTH_SHORT).show();
        }
        return exist;
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        switch (i) {
            case R.id.setting_scene: {
                Runnable runnable = new Switch3dTipRunnable(this);
                if (FeatureFlags.debug) {
                    // Under the debug flag, the tip runnable goes through
                    // PackageLauncher.runOrDelay with the key "scene3d". Without it, the tip runs
                    // at once.
                    PackageLauncher.runOrDelay(this, runnable, 1, "scene3d");
                } else {
                    runnable.run();
                }
            }

                break;
            case R.id.setting_screen: {
                startActivity(new Intent(this, DeskSettingScreenActivity.class));
                return;
            }
            case R.id.setting_icon: {
                // Started for result 800, so that an OK result from the icon screen closes this
                // one too.
                startActivityForResult(new Intent(this, DeskSettingIconActivity.class), 800);
                return;
            }
            case R.id.setting_visual: {
                startActivity(new Intent(this, DeskSettingDockActivity.class));
                return;
            }
            case R.id.setting_advanced: {
                startActivityForResult(new Intent(this, DeskSettingAdvancedActivity.class), 1101);
                return;
            }
            case R.id.product_manuals_bg: {
                if (mHasNewVersion) {
                    showManualsDialog(view);
                } else {
                    openProductManuals(view);
                }
                return;
            }
            case R.id.setting_exit: {
                // This screen finishes before LauncherApplication.exitLauncher(true) is called.
                finish();
                LauncherApplication.exitLauncher(true);
                return;
            }

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 800 with RESULT_OK only finishes this screen. Request 700 with RESULT_OK, or
        // 1101 with 203, finishes and kills this process. Request 1101 with 100, 101 or 102
        // finishes and calls exitLauncher(false), and any other code leaves the screen open.
        switch (requestCode) {
            case 800:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case 700:
                if (resultCode == RESULT_OK) {
                    finish();
                    Process.killProcess(Process.myPid());
                }
                break;
            case 1101:
                if (resultCode == 203) {
                    finish();
                    Process.killProcess(Process.myPid());
                } else if (resultCode == 100
                        || resultCode == 101
                        || resultCode == 102) {
                    finish();
                    LauncherApplication.exitLauncher(false);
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

    @Override
    protected void onDestroy() {
        if (mSceneTimer != null) {
            // Cancelling stops the timer thread, which would otherwise keep running ColorBlinkTask
            // against this activity after it is destroyed.
            mSceneTimer.cancel();
            mSceneTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onLiteResume() {
        // Hides the full about row once LauncherHelper reports support. Nothing in this screen
        // shows it again.
        if (LauncherHelper.isSupported(this)) {
            hideView((DeskSettingItemBaseView) findViewById(R.id.setting_about_full));
        }
    }
}
