/*
 * Runs the 3D scene home screen: it builds a GL view tree (workspace pages, dock, wallpaper wall,
 * app drawer, preview, folder dialog, indicators) and fans data from the launcher's loader out to
 * it. onCreate reads the settings, starts data loading and calls initViews before any view is
 * touched; the loader then calls onScreensLoaded, bindItem, replaceItems, bindDockItems and
 * onBindFinished, which fill the views and release intents held until then. Messages from other
 * components arrive in handleMessage and setting changes in onValueChanged, and both route to the
 * views or to handleInternalAction. Adding a widget is spread over several calls that share the
 * pending* fields: placeGoWidget or placeAppWidget fill them, then addPendingWidget,
 * addPendingAppWidget, onActivityResult or message 103 consume and clear them. onDestroy
 * unregisters every receiver, observer and listener and then drops the view references through
 * releaseViews.
 */
package com.elrilia.nextlauncher;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.go.gl.GLActivity;
import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.Scroller;
import com.go.gl.util.Log;
import com.go.gl.util.NdkUtil;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLDragListener;
import com.go.gl.widget.GLDragView;
import com.go.gowidget.core.IGoWidget3D;
import com.go.gowidget.core.WidgetCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ScreenInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.DataChangeListener;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LauncherShellProvider;
import com.elrilia.framework.LayerCallback;
import com.elrilia.framework.ValueListener;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.ScreenPanel.FullScreenWidgetLayer;
import com.elrilia.nextlauncher.billing.BillingManager;
import com.elrilia.nextlauncher.callback.RenewalListener;
import com.elrilia.nextlauncher.diygesture.view.DiyGestureRecogniser;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.folder.FolderChangeListener;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.gowidget.GoWidgetBaseInfo;
import com.elrilia.nextlauncher.gowidget.GoWidgetRepository;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.gowidget.WidgetCache;
import com.elrilia.nextlauncher.gowidget.GoWidgetLayoutInfo;
import com.elrilia.nextlauncher.gowidget.WidgetItem;
import com.elrilia.nextlauncher.gowidget.WidgetPickLayer;
import com.elrilia.nextlauncher.gravity.sensor.GravityController;
import com.elrilia.nextlauncher.gravity.sensor.GravitySensorManager;
import com.elrilia.nextlauncher.gravity.sensor.SceneGravityController;
import com.elrilia.nextlauncher.iconreplace.IconReplaceView;
import com.elrilia.nextlauncher.indicator.SmartIndicator;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.indicator.SmartMenuEditLayer;
import com.elrilia.nextlauncher.plugin.notification.NotificationController;
import com.elrilia.nextlauncher.plugin.notification.ThemeCountTracker;
import com.elrilia.nextlauncher.popupmenu.PopupMenuContainer;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.GestureSetting;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.progressbar.ComingSoonDialog;
import com.elrilia.nextlauncher.progressbar.LoadingDialog;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.views.Appdrawer3DGridView;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.scene.dock.views.WallScene;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.FolderViewScene;
import com.elrilia.nextlauncher.scene.folder.UserFolderDialogScene;
import com.elrilia.nextlauncher.scene.framework.SceneDockManager;
import com.elrilia.nextlauncher.scene.framework.SceneLauncherProvider;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectController;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectHost;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectSceneLayer;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuLayer;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneMainActivity;
import com.elrilia.nextlauncher.scene.preview.PreviewScene;
import com.elrilia.nextlauncher.scene.trash.TrashLayer;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.MultiIndicatorWrapper;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceAnimations;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.nextlauncher.search.view.SearchContainerView;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.themeManager.ThemeDetailActivity;
import com.elrilia.nextlauncher.update.UpdateTask;
import com.elrilia.nextlauncher.update.instructions.UpdateInstructionsLayer;
import com.elrilia.nextlauncher.workspace.ChildAnimationHelper;
import com.elrilia.nextlauncher.workspace.GLWidgetLayer;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.WallpaperController;
import com.elrilia.nextlauncher.workspace.WorkspaceIconHelper;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.util.AppUtils;
import com.elrilia.util.DebugLog;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.IntentHelper;
import com.elrilia.util.PreferenceUtil;
import com.elrilia.util.ScreenUtil;
import com.elrilia.util.ToastHelper;

import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LauncherSceneActivity extends LauncherActivity implements WidgetCallback, LayerCallback,
		ValueListener, DataChangeListener, RenewalListener, FolderChangeListener {
	/**
	 * Static, so it outlives this activity within the process. onGetStatusBarStaticHeight sets it
	 * once the status bar height is known. onCreate applies the stored full-screen flag only when
	 * it is already set; otherwise that first height callback applies it.
	 */
	private static boolean statusBarInitialized;
	/**
	 * Refreshed by setFullScreen, onGetStatusBarStaticHeight, onWindowFocusChanged, message 205
	 * and internal action 6, so it reflects the last window mode applied.
	 */
	public static int statusBarHeight = 0;
	private static int initMode = 2;
	/**
	 * Read and cleared by onNewIntent, where it turns into needsRefresh; onResume then runs
	 * resumeDisplay once.
	 */
	public static boolean newIntentPending = false;
	public static boolean debugFlag = false;
	private MultiIndicatorWrapper multiIndicator;
	private WallScene wallScene;
	private FolderSelectAppViewScene folderSelectView;
	UserFolderDialogScene userFolderDialog;
	/**
	 * 功能表
	 */
	private Appdrawer3D appdrawer;
	IconReplaceView iconReplaceView;
	private LayerManager layerManager;
	private LoadingDialog loadingDialog;
	private ComingSoonDialog comingSoonDialog;
	private SearchContainerView searchView;
	/*
	 * 顶层容器
	 */
	private TopGlContainer topGlContainer;
	GLContentView glContentView;
	private Handler mainHandler;
	private SmartIndicator smartIndicator;
	/**
	 * pendingProviderInfo, pendingBindFlag, pendingWidgetInfo, pendingExtras and
	 * pendingGoWidgetInfo hold one widget between the choice of its cell and the moment it is
	 * added. They are needed because the add may wait for the no-room dialog (message 103) or for
	 * a bind or config activity. The add paths clear them, so only one widget add can be in
	 * progress at a time.
	 */
	private AppWidgetProviderInfo pendingProviderInfo;
	/**
	 * When true the added widget is also written to the workspace store through addItemToScreen;
	 * when false it is only shown.
	 */
	private boolean pendingBindFlag;
	/**
	 * The widget id allocated from appWidgetHost while a pick, bind or config activity runs;
	 * request codes 5 and 14 delete it from the host when the user cancels and set it back to -1.
	 */
	int pendingWidgetId;
	/**
	 * A drop point in pixels computed in message 2007 from where the picker dropped the widget.
	 * The next placeGoWidget or placeAppWidget turns it into a cell through cellAtDropPoint and
	 * sets it back to null; null means a vacant cell is searched for instead.
	 */
	private int[] pendingSpan;
	private MultiSelectController multiSelectController;
	private View pendingWidgetView;
	private FullScreenWidgetLayer fullScreenWidgetLayer;
	private GLView promoView;
	private GravityController gravityController;
	private ThemeCountTracker themeCountTracker;
	/**
	 * Set only by pauseTranslucentSurface, so resumeTranslucentSurface knows there is a paused
	 * surface and a loading dialog to undo.
	 */
	private boolean translucentPaused;
	private LauncherAppWidgetInfo pendingWidgetInfo;
	private Bundle pendingExtras;
	private GoWidgetBaseInfo pendingGoWidgetInfo;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate. addWidgetAtScreen falls back to it
	 * when neither preview nor workspace gives a screen, and addWidgetToScreen uses it as the
	 * target page.
	 */
	private int pendingScreenIndex;
	private GLWidgetLayer glWidgetLayer;
	private UpdateTask updateTask;
	private OnAccountsUpdateListener accountsListener;
	SessionHelper sessionHelper;
	private Locale locale;
	private int orientation;
	private boolean ready;
	NotificationController notificationController;
	private HomeKeyReceiver homeKeyReceiver;
	protected BillingManager billingManager;
	private com.elrilia.framework.LauncherDataManagerImpl appDataManager;
	private SettingScreenInfo settingScreenInfo;
	private CleanConfig cleanConfig;
	private boolean fullScreen;
	private GestureSetting actionInfo;
	private AppWidgetManager appWidgetManager;
	private com.elrilia.nextlauncher.gowidget.GoWidgetManager goWidgetManager;
	LauncherAppWidgetHost appWidgetHost;
	private ContentObserver settingsObserver;
	private CloseSystemDialogsReceiver closeDialogReceiver;
	private GoWidgetConfigReceiver widgetConfigReceiver;
	private LocaleChangedReceiver localeReceiver;
	/**
	 * -1 means no request. Message 2002 or setPendingRequestCode sets it before a shortcut pick.
	 * addShortcutFromIntent reads it once and resets it: 20 forwards the intent to target 5, 21
	 * adds the shortcut to the smart menu edit layer, anything else adds it to the workspace.
	 */
	private int pendingActionId = -1;
	/**
	 * Filled key by key through TextKeyListener in onKeyDown; startSearch uses it as the query
	 * when none is given and clears it.
	 */
	private SpannableStringBuilder searchText = null;
	private GLLayoutInflater glInflater = null;
	/**
	 * 需要最先添加到layout上的view
	 */
	private ViewGroup overlayedView = null;
	private TopContainer topContainer = null;
	/*
	 * 拖拽VIEW
	 */
	private GLDragView dragView = null;
	private BlurContainer blurContainer = null;
	WorkspaceScene workspace = null;
	private DockScene dock = null;
	private FolderDataManager folderDataManager = null;
	private PreviewScene previewScene = null;
	private PopupMenuLayer popupMenuLayer = null;
	private TrashLayer trashLayer = null;
	/**
	 * 0 means addWidgetAtScreen found no workspace pages yet; onBindEmpty then runs
	 * addWidgetToScreen with the pending values and resets it to -1.
	 */
	private int pendingAddAction = -1;
	/**
	 * 0 means nothing waits; 2 means a go widget and 1 an app widget wait for the answer of the
	 * no-room dialog. Message 103 reads it to pick addPendingWidget or addPendingAppWidget and
	 * resets it to 0.
	 */
	private int widgetAddStatus = 0;
	private IGoWidget3D fullWidget = null;
	/**
	 * Set by onNewIntent and addWidgetFromPackage; onResume calls resumeDisplay and clears it, so
	 * the home-key style reset happens once per request.
	 */
	boolean needsRefresh = false;
	private int targetIndex = -1;
	/**
	 * Lets placeGoWidget and placeAppWidget try the other screens when the target screen is full;
	 * placeGoWidget clears it after each use.
	 */
	boolean autoPlaceEnabled = false;
	private Handler delayHandler = new Handler();
	boolean launching = false;
	private boolean sceneVisible = false;
	/**
	 * Set once onScreensLoaded has created the pages; toggleDock refuses to act before that.
	 */
	private boolean screensBound = false;
	/**
	 * Stays false until onBindFinished. Until then handlePendingIntent stores intents that carry
	 * an action in pendingIntent instead of acting on them.
	 */
	private boolean readyForIntent = false;
	private Intent pendingIntent = null;
	private MultiSelectSceneLayer multiSelectLayer = null;
	/**
	 * When true, the lifecycle overrides only call through to the superclass, and onDestroy skips
	 * the teardown.
	 */
	private boolean lightweightMode = false;
	Log widgetLog = new Log("AppWidget");
	/**
	 * Overwritten by every bindAppWidget call for a system widget with the needsReset result of
	 * its host view. onLoadFinished schedules widgetResetTask after two minutes when it is true.
	 */
	private boolean hasAppWidgets = false;
	/**
	 * True while an existing widget is being rebound under a new id (startWidgetReload). The bind
	 * and config results then go to addWidgetAfterBind, which replaces the old view, instead of
	 * addWidgetAtScreen.
	 */
	private boolean reloadingWidget = false;
	/**
	 * Set by internal action 22 when the effect mix tip cannot be shown yet; showPendingMixTip
	 * consumes it.
	 */
	private boolean mixTipPending = false;
	/**
	 * onResume removes and reposts it with a 5 second delay, so quick resume sequences leave a
	 * single pending run.
	 */
	private Runnable resumeRunnable = new ResumeTask(this);
	/**
	 * 1 after showLayer(1), 306 after the drawer opens, 308 after the preview opens and 14 after
	 * showLayer(14). showLayer(1) reads 308 to fade the indicator back in.
	 */
	private int currentMode = 1;
	/**
	 * Set when a launch with a callback is queued through startIntent.
	 */
	protected boolean intentPending = false;
	private GoWidgetPluginInfo pendingGoWidgetItem = null;
	Handler sceneHandler = new SceneHandler(this);
	/**
	 * Posted by onTakeAllEvent to give input back after a delay, and removed again by
	 * onTakeAllEvent and onReleaseAllEvent.
	 */
	private Runnable takeEventRunnable = new ReleaseEventsTask(this);
	/**
	 * Posted by onLoadFinished with a two minute delay and removed in onDestroy.
	 */
	Runnable widgetResetTask = new WidgetResetTask(this);
	private WidgetsCheckThread widgetsCheckThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application is marked not ready until onResume sets it again; onPause clears it the
		// same way.
		LauncherApplication.setReady(false);
		super.onCreate(savedInstanceState, true, false);
		// In the lite build, an instance finishes at once when the helper reports the activity as
		// enabled; otherwise the helper sees the launch intent first.
		if (LiteConfig.isLite) {
			if (com.elrilia.nextlauncher.lite.LauncherHelper.isActivityEnabled(this)) {
				finish();
				return;
			}
			com.elrilia.nextlauncher.lite.LauncherHelper.handleIntent(this, getIntent());
		}
		// When ModelFlags.enabledFlag is false this instance only forwards to LauncherActivity and finishes.
		// onDestroy checks the same condition, so the teardown is skipped for it.
		if (!com.elrilia.framework.ModelFlags.enabledFlag) {
			try {
				startActivity(new Intent(this, LauncherActivity.class));
			} catch (ActivityNotFoundException e) {
				LauncherApplication.sendMessage(-1, this, 212, 0, new Object[0]);
			}
			finish();
		} else {
			com.elrilia.framework.ThemeManager.getInstance().reloadCurrentTheme();
			// All GL canvases use a 45 degree field of view for the 3D scene.
			GLCanvas.setDefaultFov(45.0f);
			setContentView(R.layout.scene_launcher);
			// On devices WindowHelper picks out, views and scrollers get a touch slop 2.5 times
			// the default, so a small finger movement is not taken as a scroll.
			if (WindowHelper.needsLargeTouchSlop(this)) {
				GLView.setTouchSlopScale(2.5f);
				Scroller.setTouchSlopScale(2.5f);
			}
			DeviceInfo.setMeizuImmersiveFlag(getWindow());
			LauncherApplication.runOnMainThread(new StartupTask(this));
			ScreenUtil.initDisplayMetrics(this);
			com.elrilia.icon.BackgroundDrawable.initMaskFilters(ScreenUtil.density);
			LauncherApplication application = (LauncherApplication) getApplication();
			// Registers this activity for messages, which arrive in handleMessage; onDestroy
			// unregisters it.
			LauncherApplication.registerHandler((LayerCallback) this);
			// The settings are prepared on a new background thread (PrepareSettingsTask); the
			// steps below go on without waiting for it.
			prepareSettings(this);
			layerManager = LayerManager.getInstance();
			appDataManager = LauncherApplication.getDataManager();
			// The loader calls back into this activity: onScreensLoaded, bindItem, replaceItems,
			// bindDockItems, onBindFinished and the app update methods.
			appDataManager.setCallbacks(this);
			GoWidgetRepository goWidgetDataManager = LauncherApplication.getDataManager().getGoWidgetManager();
			goWidgetManager = new com.elrilia.nextlauncher.gowidget.GoWidgetManager(goWidgetDataManager);
			goWidgetManager.setCallback(this);
			themeCountTracker = new ThemeCountTracker(this);
			// The host id 1023 identifies this launcher's widgets to AppWidgetManager. Any failure
			// to start listening is ignored here; startListeningHost can start it again later.
			appWidgetHost = new LauncherAppWidgetHost(application, 1023);
			try {
				appWidgetHost.startListening();
			} catch (Throwable t) {
			}
			LauncherApplication.getSettingsManager().setListener(this);
			// The first time 3D mode runs, the scene database is loaded once and the flag is
			// cleared, so later starts skip this.
			if (PrefManager.getInstance(getApplicationContext()).is3dModeFirstRun()) {
				SceneLauncherProvider.getInstance().loadDatabase();
				PrefManager.getInstance(getApplicationContext()).setFirstRun3dMode(false);
			}
			settingScreenInfo = LauncherApplication.getSettingsManager().getSceneConfig();
			cleanConfig = LauncherApplication.getSettingsManager().getCleanConfig();
			// The stored orientation is read and applied before the views are built.
			orientation = WindowHelper.readOrientation(this, 0);
			WindowHelper.applyOrientation(this, 0);
			fullScreen = settingScreenInfo.isFullScreen();
			// Only when the status bar height is already known; otherwise
			// onGetStatusBarStaticHeight applies the flag when the height arrives.
			if (statusBarInitialized) {
				setFullScreen(fullScreen);
			}
			folderDataManager = new FolderDataManager();
			LauncherApplication.setLauncherHost((ActivityCallback) this);
			// Loading starts before initViews; the bind callbacks check their views for null, so
			// early callbacks find no view to fill.
			LauncherApplication.getDataManager().startLoadingData(this);
			WallpaperController.release();
			// An empty search buffer with the cursor at 0, which TextKeyListener needs before
			// onKeyDown can type into it.
			searchText = new SpannableStringBuilder();
			Selection.setSelection(searchText, 0);
			WindowHelper.updateWallpaperDimensions(this);
			notificationController = new NotificationController(getApplicationContext());
			registerSettingsObserver();
			registerReceivers();
			// Must follow the reads of settingScreenInfo and fullScreen above: initViews uses the
			// dock-hidden flag, the folder auto-close flag and fullScreen for the trash layer
			// offset.
			initViews();
			initDefaultStatusBarHeight(WorkspaceUtils.getStatusBarHeight(getApplicationContext()));
			mainHandler = new Handler();
			LauncherApplication.getThemeRepository().loadInstalledThemes();
			appDataManager.setShowLabels(this, true);
			// DelayedStartupTask runs 20 seconds after this point.
			scheduleDelayedTask();
			LauncherApplication.getRenewalManager().refresh();
			// Values stored before the activity was recreated: the preview target and the screen
			// for a pending widget add.
			if (savedInstanceState != null && savedInstanceState.containsKey("preview_effector")) {
				setTargetIndex(savedInstanceState.getInt("preview_effector"));
			}
			if (savedInstanceState != null && savedInstanceState.containsKey("add_item_screen_index")) {
				pendingScreenIndex = savedInstanceState.getInt("add_item_screen_index");
			}
			// Receives the launcher's own home-key broadcast; onDestroy unregisters it.
			homeKeyReceiver = new HomeKeyReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.elrilia.nextlauncher.homekeypressed");
			registerReceiver(homeKeyReceiver, intentFilter);
			// readyForIntent is still false here, so a launch intent that carries an action is
			// stored and run by onBindFinished; only the theme-detail extra acts at once.
			handlePendingIntent(getIntent());
			startWidgetsCheck();
			// Must follow initViews, because the gravity targets are the workspace, dock and
			// wallpaper views built there.
			initSensorGravity();
			com.elrilia.nextlauncher.update.StatsReporter.report(this, "g0012", null);
			if (settingScreenInfo.isStatusBarTransparent()) {
				WindowHelper.setStatusBarTranslucent(getWindow(), true);
			}
			// The accounts listener is registered here and removed in onDestroy.
			AccountManager accountManager = AccountManager.get(getApplicationContext());
			accountsListener = new AccountsUpdateListener(this);
			accountManager.addOnAccountsUpdatedListener(accountsListener, null, false);
			LauncherApplication.runOnMainThread(new PostCreateTask(this));
			// If BillingManager cannot be created or the license check throws, the field is left
			// null; every later use checks for null.
			try {
				billingManager = new BillingManager(this);
				billingManager.checkLicense();
			} catch (Exception e) {
				e.printStackTrace();
				billingManager = null;
			}
			DebugLog.log("LauncherSceneActivity.onCreate");
			if (LiteConfig.isLite) {
			}
			try {
				billingManager = new BillingManager(this);
				billingManager.checkLicense();
			} catch (Exception e) {
				e.printStackTrace();
				billingManager = null;
			}
			notificationController.onLauncherCreated();
			LauncherApplication.runOnMainThread(new CreateFinishedTask(this));
			((LauncherApplication) getApplication()).getTracker(com.elrilia.framework.TrackerType.APP_TRACKER);
			LauncherApplication.setLauncherEnabled(true);
			// Records in preferences that 3D mode was entered.
			markSceneMode();
		}
	}

	private void initSensorGravity() {
		// Does nothing when the setting is off. Each call builds a new controller with the same
		// three targets and registers it; onValueChanged calls this again when the setting is
		// turned on.
		if (settingScreenInfo.isGravitySensor()) {
			gravityController = new SceneGravityController();
			gravityController.addTarget(workspace);
			gravityController.addTarget(dock);
			gravityController.addTarget(wallScene);
			GravitySensorManager.getInstance(getApplicationContext()).register(gravityController);
		}
	}

	@Override
	protected void onPause() {
		// Keeps a snapshot of locale and orientation; onConfigurationChanged stores the new locale
		// when a change arrives.
		super.onPauseDelayed();
		Configuration config = LauncherApplication.getInstance().getApplicationContext().getResources().getConfiguration();
		locale = config.locale;
		orientation = config.orientation;
		com.elrilia.nextlauncher.wallpaper.event.StatisticsUtil.sendEvent(this, "launcher_invisible", -1, -1, -1, -1);
		// Sensor updates pause only when a gravity controller exists; onResume resumes them under
		// the same check.
		if (gravityController != null) {
			GravitySensorManager.getInstance(getApplicationContext()).pause();
		}
		LauncherApplication.setReady(false);
		if (searchView != null) {
			searchView.toggleSoftInput(false);
		}
	}

	public AppWidgetManager getAppWidgetManager() {
		// Created on first use and kept, so every caller shares one manager.
		if (appWidgetManager == null) {
			appWidgetManager = AppWidgetManager.getInstance(getApplication());
		}
		return appWidgetManager;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			Resources res = getResources();
			// Language-pack resources are first brought in line with the configuration of the base
			// resources.
			if (res instanceof com.elrilia.framework.LanguagePackResources) {
				res.updateConfiguration(super.getResources().getConfiguration(),
						super.getResources().getDisplayMetrics());
			}
			Configuration currentConfig = res.getConfiguration();
			DisplayMetrics dm = res.getDisplayMetrics();
			PreferenceUtil sp = PreferenceUtil.getInstance();
			sp.init(this, 0, "diy_gesture");
			// A language stored in the "diy_gesture" preferences overrides the system locale. A
			// five-character value such as "en_GB" is split into language "en" (chars 0 to 2) and
			// country "GB" (chars 3 to 5), skipping the separator; any other non-empty value is
			// used as a bare language. An empty value leaves the configuration unchanged.
			String language = sp.getString("current_language", "");
			if (language != null && !language.equals("")) {
				if (language.length() == 5) {
					String la = language.substring(0, 2);
					String co = language.substring(3, 5);
					currentConfig.locale = new Locale(la, co);
				} else {
					currentConfig.locale = new Locale(language);
				}
				res.updateConfiguration(currentConfig, dm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (locale != null && !newConfig.locale.equals(locale)) {
		}
		// Display metrics are measured again, because a rotation or locale change can change them.
		ScreenUtil.initDisplayMetrics(this);
		if (smartIndicator != null) {
			smartIndicator.layoutMenu();
		}
		locale = newConfig.locale;
		if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
			searchView.refresh();
		}
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		// The field is kept so that onWindowFocusChanged, message 205 and internal action 6 know
		// the current mode.
		this.fullScreen = fullScreen;
		super.setFullScreen(fullScreen);
		statusBarHeight = getStatusBarHeight();
	}

	private void initViews() {
		// Both views come from R.layout.scene_launcher, set in onCreate; the GL surface is added
		// under topContainer and renders the overlayed views.
		topContainer = (TopContainer) findViewById(R.id.top_layer);
		overlayedView = (FrameLayout) findViewById(R.id.overlayed_view);
		// One drag view is shared: the top GL container, the workspace and the five drag listeners
		// registered below all use it.
		dragView = new GLDragView(this);
		WallpaperController controller = WallpaperController.getInstance(this);
		// The wallpaper controller takes the stored high-quality setting; a live wallpaper also
		// makes the surface translucent.
		boolean isWallpaperTranslucent = LauncherApplication.getSettingsManager().getPerformanceState().isHighQualityDrawing();
		controller.setTranslucent(isWallpaperTranslucent);
		boolean translucent = controller.isLivePaperActive() || isWallpaperTranslucent;
		// The GL surface is translucent when either the wallpaper controller or the stored setting
		// asks for it; pauseTranslucentSurface() and resumeTranslucentSurface() switch it to opaque and back.
		glContentView = new GLContentView(getApplicationContext(), translucent);
		// Index 0 puts the GL surface behind the other children of the top container.
		topContainer.addView(glContentView, 0, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		glContentView.setOverlayedViewGroup(overlayedView);
		setSurfaceView(glContentView, false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		glInflater = GLLayoutInflater.from(this);
		// Every scene view below is looked up by id in this inflated container, so these ids must
		// exist in R.layout.scene_topglcontainer.
		topGlContainer = (TopGlContainer) glInflater.inflate(R.layout.scene_topglcontainer, null);
		topGlContainer.setDragView(dragView);
		topGlContainer.addView(dragView);
		// One multi-select controller is shared by the workspace and the drawer grid, both
		// registered as hosts further down.
		multiSelectController = new MultiSelectController(this);
		multiSelectLayer = (MultiSelectSceneLayer) topGlContainer.findViewById(R.id.multiGather);
		multiSelectController.setLayer(multiSelectLayer);
		blurContainer = (BlurContainer) topGlContainer.findViewById(R.id.blur_layer);
		dock = (DockScene) topGlContainer.findViewById(R.id.dock);
		dock.setLauncherHost(this);
		wallScene = (WallScene) topGlContainer.findViewById(R.id.wall);
		multiIndicator = (MultiIndicatorWrapper) topGlContainer.findViewById(R.id.indicator);
		// A hidden dock is made invisible and the indicator is switched to mode 1, the same
		// pairing onValueChanged uses for "hide_dock".
		if (settingScreenInfo.isDockHidden()) {
			dock.setVisibility(GLView.INVISIBLE);
			multiIndicator.setIndicatorMode(1);
		}
		trashLayer = (TrashLayer) topGlContainer.findViewById(R.id.scene_trash);
		// The trash layer sits below the status bar only in full screen; otherwise its offset is
		// 0.
		if (trashLayer != null) {
			trashLayer.setTopOffset(fullScreen ? getStatusBarStaticHeight() : 0);
		}
		workspace = (WorkspaceScene) topGlContainer.findViewById(R.id.workspace);
		workspace.setLauncher(this);
		workspace.setMultiSelectController(multiSelectController);
		workspace.setDragView(dragView);
		workspace.setIndicator(multiIndicator);
		workspace.setTrashLayer(trashLayer);
		// The app selector is added to the top GL container but stays gone until showAppSelector
		// makes it visible.
		folderSelectView = (FolderSelectAppViewScene) glInflater.inflate(R.layout.scene_folder_select_app, null);
		getTopContainer().addView(folderSelectView);
		folderSelectView.setVisibility(GLView.GONE);
		// The folder dialog shares folderDataManager and the auto-close setting, and starts
		// hidden.
		userFolderDialog = (UserFolderDialogScene) topGlContainer.findViewById(R.id.folder_dialog);
		userFolderDialog.setFolderManager(folderDataManager);
		userFolderDialog.setAutoClose(settingScreenInfo.isFolderAutoQuit());
		userFolderDialog.setLauncherScene(this);
		userFolderDialog.setVisibility(GLView.GONE);
		appdrawer = (Appdrawer3D) topGlContainer.findViewById(R.id.scene_cylinder_appdrawer);
		appdrawer.setLauncher(this);
		appdrawer.setMultiSelectController(multiSelectController);
		previewScene = (PreviewScene) topGlContainer.findViewById(R.id.preview);
		previewScene.setLauncher(this);
		// The layer ids 307 and 306 registered here are the ones that isLayerShowing() and getLayer() resolve to the
		// workspace and the app drawer.
		multiSelectController.addHost((MultiSelectHost) workspace, 307);
		multiSelectController.addHost((MultiSelectHost) appdrawer.appGridView, 306);
		popupMenuLayer = (PopupMenuLayer) topGlContainer.findViewById(R.id.scene_popupmenu);
		com.elrilia.nextlauncher.preview.ScreenManager effector = new com.elrilia.nextlauncher.preview.ScreenManager();
		effector.setActivity(this, true);
		previewScene.setScreenManager(effector);
		// Drag events go to the workspace, the dock's base child, the drawer's app grid and widget
		// view, and the preview.
		dragView.registerListener(workspace);
		dragView.registerListener((GLDragListener) dock.getChildView(DockScene.INDEX_BASE));
		dragView.registerListener(appdrawer.appGridView);
		dragView.registerListener(appdrawer.widgetsView);
		dragView.registerListener(previewScene);
		glWidgetLayer = (GLWidgetLayer) topGlContainer.findViewById(R.id.workspace_glwidgetLayer);
		comingSoonDialog = new ComingSoonDialog(getContext());
		fullScreenWidgetLayer = (FullScreenWidgetLayer) topGlContainer.findViewById(R.id.sceen_fullscreen_widget);
		fullScreenWidgetLayer.setVisibility(GLView.GONE);
		smartIndicator = (SmartIndicator) topGlContainer.findViewById(R.id.smartindicator);
		workspace.setSmartIndicator(smartIndicator);
		previewScene.setSmartIndicator(smartIndicator);
		appdrawer.appGridView.setSmartIndicator(smartIndicator);
		// Checks for OpenGL ES 2.0; any exception or error from the check is ignored.
		try {
			NdkUtil.detectGLES20(this);
		} catch (Exception | Error e) {
		}
	}

	/**
	 * get Root view
	 */
	@Override
	public GLView getContentGlView() {
		return topGlContainer;
	}

	@Override
	protected void onDestroy() {
		// Teardown runs only for the instances whose onCreate took the full path, since only those
		// built the objects released here.
		if (com.elrilia.framework.ModelFlags.enabledFlag && !lightweightMode) {
			// Observers and receivers are removed first, so no broadcast or content change reaches
			// views that are being released.
			unregisterSettingsObserver();
			unregisterReceivers();
			stopNotifications();
			if (LiteConfig.isLite) {
				com.elrilia.nextlauncher.lite.LauncherHelper.finishActivity(this);
			}
			LauncherApplication.getSettingsManager().setListener(null);
			try {
				com.gau.a.a.e_2.a(this).b();
			} catch (Exception e) {
			}
			// widgetResetTask could otherwise run after the host below is cleaned up.
			mHandler.removeCallbacks(widgetResetTask);
			// The widgets check thread may post its check after this activity is gone.
			widgetsCheckThread.cancel();
			// The host is nulled after cleanup; addWidgetAfterBind and addPendingAppWidget check
			// for null before using it.
			appWidgetHost.cleanup();
			appWidgetHost = null;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			LauncherApplication.unregisterHandler((LayerCallback) this);
			if (gravityController != null) {
				GravitySensorManager.getInstance(getApplicationContext()).unregister(gravityController);
				gravityController = null;
			}
			goWidgetManager.clearWidgets();
			goWidgetManager.cleanup();
			IconStyleCache.getInstance(this).clear();
			if (themeCountTracker != null) {
				themeCountTracker.release();
			}
			if (updateTask != null) {
				updateTask.cancel(true);
				updateTask.release();
			}
			if (sessionHelper != null) {
				sessionHelper.stop();
				sessionHelper.release();
			}
			topContainer.removeAllViewsInLayout();
			com.elrilia.icon.ResourceIdResolver.clearInstance();
			WallpaperController.getInstance(this).unregisterWallpaperReceiver(getBaseContext());
			WallpaperController.release();
			GLModel3DView.releaseStaticDrawables();
			GLWidgetView.releaseAll();
			com.elrilia.nextlauncher.iconedit.AppNameStyleManager.release();
			com.elrilia.nextlauncher.scene.folder.FolderViewCache.releaseAll();
						WorkspaceIconHelper.clearBadgeCounts();
			Appdrawer3DGridView.releaseDrawables();
			FolderViewScene.releaseDrawables();
			if (userFolderDialog != null) {
				userFolderDialog.releaseModel();
				userFolderDialog.setLauncherScene(null);
			}
			// Must come after the steps above that still use dock, workspace and the folder
			// dialog.
			releaseViews();
			if (homeKeyReceiver != null) {
				unregisterReceiver(homeKeyReceiver);
			}
			if (accountsListener != null) {
				AccountManager manager = AccountManager.get(getApplicationContext());
				if (manager != null) {
					manager.removeOnAccountsUpdatedListener(accountsListener);
				}
				accountsListener = null;
			}
			if (billingManager != null) {
				billingManager.release();
			}
			LauncherApplication.setLauncherEnabled(false);
			// CellLayoutScene drawables are released only after the superclass has finished its
			// own teardown.
			super.onDestroy();
			CellLayoutScene.releaseDrawables();
		} else {
			super.onDestroy();
		}
	}

	private void releaseViews() {
		// appDataManager is replaced with what LauncherApplication.registerLauncher returns. Then
		// the view references are dropped; dock and drawer get cleanup() first, under null checks.
		appDataManager = LauncherApplication.registerLauncher(this);
		dragView.cleanup();
		dragView = null;
		topGlContainer = null;
		topContainer = null;
		glWidgetLayer = null;
		comingSoonDialog = null;
		glContentView = null;
		workspace = null;
		if (dock != null) {
			dock.cleanup();
			dock = null;
		}
		userFolderDialog = null;
		folderSelectView = null;
		folderDataManager = null;
		if (appdrawer != null) {
			appdrawer.cleanup();
			appdrawer = null;
		}
		promoView = null;
	}

	@Override
	protected void onResume() {
		// In the lite build the helper data and the smart indicator menu are refreshed on every
		// resume.
		if (LiteConfig.isLite) {
			com.elrilia.nextlauncher.lite.LauncherHelper.refreshData((Context) this);
			if (smartIndicator != null) {
				smartIndicator.refreshMenu();
			}
		}
		if (lightweightMode) {
			super.onResume();
		} else {
			super.onResume();
			// Wallpaper scrolling by the wall scene is turned off on each resume.
			wallScene.setWallpaperScrollEnabled(false);
			if (gravityController != null) {
				GravitySensorManager.getInstance(getApplicationContext()).resume();
			}
			if (sessionHelper != null) {
				sessionHelper.onResume();
			}
			// A pending home-key style reset from onNewIntent or addWidgetFromPackage runs once
			// here.
			if (needsRefresh) {
				resumeDisplay();
				needsRefresh = false;
			}
			// ResumeCheckTask runs 200 ms after resume, but only when no data load is in progress.
			if (!LauncherApplication.isLoading()) {
				getContentGlView().postDelayed(new ResumeCheckTask(this), 200L);
			}
			com.elrilia.nextlauncher.update.StatsReporter.report(this, "g0012", null);
			if (LiteConfig.isLite) {
				// Lite build: a recommendation is posted when a given package is missing. The SMS
				// one also needs "dock_sms_click", which the launch methods set after an SMS
				// launch; the flag is cleared so each launch leads to at most one recommendation.
				if (!AppUtils.isPackageInstalled(getApplicationContext(), "com.mx.browser")) {
					GLContentView.postDelayedStatic(new BrowserRecommendTask(this), 200L);
				}
				if (!AppUtils.isPackageInstalled(getApplicationContext(), "com.jb.gosms")) {
					PreferenceUtil spf = PreferenceUtil.getInstance();
					spf.init(getApplicationContext(), 0, "recommand_gosms");
					if (spf.getBoolean("dock_sms_click", false)) {
						GLContentView.postDelayedStatic(new SmsRecommendTask(this), 200L);
						spf.putBoolean("dock_sms_click", false);
					}
				}
			}
			GLContentView.removeCallbacksStatic(resumeRunnable);
			GLContentView.postDelayedStatic(resumeRunnable, 5000L);
			DebugLog.log("LauncherSceneActivity.onResume");
			// Mirrors onPause: the application is ready again and the paused layers resume.
			LauncherApplication.setReady(true);
			LayerManager.getInstance().resumeLayers();
			if (searchView != null) {
				searchView.refresh();
			}
		}
	}

	@Override
	protected void onStop() {
		if (lightweightMode) {
			super.onStop();
		} else {
			super.onStop();
			if (dock != null) {
				dock.onStop();
			}
			// The indicator visibility is only updated while the workspace is visible in normal
			// mode.
			if (multiIndicator != null && workspace != null && workspace.isVisible() && workspace.isNormalMode()) {
				multiIndicator.updateVisibility();
			}
			LayerManager.getInstance().pauseLayers();
		}
	}

	@Override
	public int getStatus() {
		// -1 before initViews and after releaseViews, 0 while the workspace exists.
		return workspace == null ? -1 : 0;
	}

	@Override
	public int getCurrentScreen() {
		// The loader binds this screen's items first.
		return workspace != null ? workspace.getCurrentScreen() : 0;
	}

	@Override
	public void onBindStart() {
	}

	@Override
	public void onScreensLoaded(ArrayList screens) {
		// Go widgets are dropped along with the pages, since each rebuild binds them again.
		goWidgetManager.removeAll();
		if (workspace != null) {
			workspace.removeAllViews();
			// One CellLayoutScene per ScreenInfo, in list order; fullPanel sets its reorder mode.
			// An empty list leaves no pages but still marks the screens bound.
			int pageCount = screens.size();
			workspace.setScreenCount(pageCount);
			for (int index = 0; index < pageCount; index++) {
				CellLayoutScene celllayout = (CellLayoutScene) glInflater.inflate(R.layout.scene_celllayout, null);
				celllayout.setReorderMode(((ScreenInfo) screens.get(index)).fullPanel);
				workspace.addView(celllayout);
			}
			screensBound = true;
			DebugLog.log("LauncherSceneActivity.bindScreens");
		}
	}

	@Override
	public void bindItem(ItemInfo itemInfo) {
		if (DebugLog.isEnabled()) {
			DebugLog.log(getClass(), "bindItem", "item" + itemInfo);
		}
		// App widgets go through bindAppWidget, which creates their host views; every other item
		// is added straight to the workspace.
		if (itemInfo instanceof LauncherAppWidgetInfo) {
			bindAppWidget((LauncherAppWidgetInfo) itemInfo);
		} else if (workspace != null) {
			workspace.addItem(itemInfo, true, null, false);
		}
		DebugLog.log("LauncherSceneActivity.bindItem name= " + itemInfo.title);
	}

	/**
	 * Later batches of loaded apps: the drawer takes them all when the load completes.
	 */
	@Override
	public void addItems(ArrayList items, boolean animate, boolean fromLoader) {
	}

	/**
	 * The first batch of loaded apps.
	 */
	@Override
	public void replaceItems(ArrayList items, boolean animate, boolean fromLoader) {
		bindAllApplications(items, animate, fromLoader);
	}

	@Override
	public void onBindFinished() {
		// the items are bound: a theme being applied may now reload their icons (isLoaded)
		setReady(true);
		readyForIntent = true;
		// An intent stored by handlePendingIntent while the loader was still binding runs now,
		// once.
		if (pendingIntent != null) {
			handlePendingIntent(pendingIntent);
			pendingIntent = null;
		}
	}

	/**
	 * Opens the named preference file and commits it without writing a value.
	 */
	private void markPrefShown(String prefName) {
		LauncherApplication app = LauncherApplication.getInstance();
		PreferenceUtil settings = PreferenceUtil.getInstance();
		settings.init(app, 0, prefName);
		settings.commit();
	}

	private void handlePendingIntent(Intent intent) {
		if (intent != null) {
			// The "pkgname" extra opens the theme detail screen at once, whether or not binding
			// has finished.
			openThemeDetail(intent.getStringExtra("pkgname"));
			int action = intent.getIntExtra("com.elrilia.nextlauncher.intentaction.action", -1);
			// Before binding ends, only intents with an action are kept for onBindFinished; the
			// last one stored wins.
			if (!readyForIntent) {
				if (action != -1) {
					pendingIntent = intent;
				}
			} else {
				switch (action) {
				case 1: {
					markPrefShown("com.elrilia.nextlauncher.custom_setting");
					String defaultPackage = intent.getStringExtra("com.elrilia.nextlauncher.intentaction.package");
					if (defaultPackage != null) {
						// The custom-setting screen opens 50 ms later through the GL view's queue.
						getContentGlView().postDelayed(new CustomSettingTask(this, defaultPackage), 50L);
					}
					break;
				}
				case 2: {
					String widgetPackage = intent.getStringExtra("com.elrilia.nextlauncher.intentaction.package");
					int widgetType = intent.getIntExtra("com.elrilia.nextlauncher.intentaction.widgettype", -1);
					// A widget is added only when both the package and the widget type extras are
					// present.
					if (widgetPackage != null && widgetType != -1) {
						addWidgetFromPackage(widgetPackage, widgetType);
					}
					break;
				}
				case 3:
					setNavBarVisible(true);
					// Opens the preview with target 1; the -1 dock value makes showLayer leave the
					// dock visibility unchanged, since it applies only values >= 0.
					showLayer(3, false, Integer.valueOf(1), Integer.valueOf(-1), null);
					break;
				default:
					// An unknown action returns here, leaving its extras on the intent.
					return;
				}
				if (action != -1) {
					// The action extras are removed, so a later pass over the same intent object
					// does not repeat the action.
					intent.removeExtra("com.elrilia.nextlauncher.intentaction.action");
					intent.removeExtra("com.elrilia.nextlauncher.intentaction.widgettype");
					intent.removeExtra("com.elrilia.nextlauncher.intentaction.package");
				} else {
					pendingIntent = null;
				}
			}
		}
	}

	@Override
	public void onBindEmpty() {
		// Runs the widget add that addWidgetAtScreen deferred when there were no pages yet.
		if (pendingAddAction == 0) {
			addWidgetToScreen();
			pendingAddAction = -1;
		}
		if (workspace != null) {
			// Depth levels are restacked on each page after binding.
			for (int index = 0; index < workspace.getChildCount(); index++) {
				GLView child = workspace.getChildAt(index);
				if (child instanceof CellLayoutScene) {
					com.elrilia.gl.widget.ext.DepthLevelStacker.restackLevels((CellLayoutScene) child);
				}
			}
		}
	}

	public void bindAppWidget(LauncherAppWidgetInfo launcherInfo) {
		int appWidgetId = launcherInfo.widgetId;
		// Reserved ids belong to go widgets, which GoWidgetManager creates; other ids are system
		// widgets with an AppWidgetHost view.
		boolean isGoWidget = com.elrilia.nextlauncher.gowidget.GoWidgetManager.isReservedId(appWidgetId);
		AppWidgetProviderInfo widgetInfo = null;
		if (!isGoWidget) {
			try {
				widgetInfo = getAppWidgetManager().getAppWidgetInfo(appWidgetId);
				AppWidgetHostView hostView = appWidgetHost.createView(getApplication(), appWidgetId, widgetInfo);
				// hasAppWidgets keeps the needsReset answer of this last bound widget;
				// onLoadFinished reads it.
				if (((LauncherAppWidgetHostView) hostView).needsReset()) {
					hasAppWidgets = true;
				} else {
					hasAppWidgets = false;
				}
				hostView.setAppWidget(appWidgetId, widgetInfo);
				hostView.setTag(launcherInfo);
				launcherInfo.hostView = hostView;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			GoWidgetBaseInfo widget = goWidgetManager.getWidgetInfo(appWidgetId);
			if (widget != null) {
				if (widget.is3d) {
					// 3D widget
					GLView view = goWidgetManager.create3DView(appWidgetId);
					// 3D go widgets are added as GL views straight away, and only when not already
					// attached to a parent. They never set hostView, so the addWidgetView step
					// below skips them.
					if (view != null && view.getGLParent() == null) {
						view.setTag(launcherInfo);
						if (workspace != null) {
							workspace.addInScreen(view, launcherInfo, null, -1);
						}
					}
				} else {
					// 2D widget
					View view = goWidgetManager.createWidgetView(appWidgetId);
					// 2D go widgets become the host view and are added by the common step below.
					if (view != null) {
						view.setTag(launcherInfo);
						launcherInfo.hostView = view;
					}
				}
			}
		}
		if (launcherInfo.hostView != null) {
			WidgetSizeNotifier listener;
			// Only system widgets with provider info get a size notifier; go widgets get null.
			if (!isGoWidget && launcherInfo.hostView != null && widgetInfo != null) {
				listener = new WidgetSizeNotifier(this, appWidgetId, widgetInfo.provider, launcherInfo.spanX,
						launcherInfo.spanY);
			} else {
				listener = null;
			}
			if (workspace != null) {
				workspace.addWidgetView(launcherInfo.hostView, launcherInfo, listener, null);
			}
		}
	}

	void sendWidgetSizeBroadcast(int appWidgetId, ComponentName componentName, int itemHSpan, int itemVSpan) {
		// Broadcast to the widget's provider component with its id and cell span, marked as a new
		// widget.
		Intent intent = new Intent("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE");
		intent.setComponent(componentName);
		intent.putExtra("appWidgetId", appWidgetId);
		intent.putExtra("spanX", itemHSpan);
		intent.putExtra("spanY", itemVSpan);
		intent.putExtra("com.motorola.blur.home.EXTRA_NEW_WIDGET", true);
		sendBroadcast(intent);
	}

	public void bindAllApplications(ArrayList apps, boolean fastMode, boolean upgrade) {
		if (appdrawer != null) {
			// The drawer gets the full list; workspace shortcuts are then rebound to the packages
			// in it.
			appdrawer.setApps(apps, fastMode);
		}
		if (workspace != null) {
			WorkspaceIconHelper.bindShortcutsToPackages(apps, upgrade, LauncherApplication.getDataManager().getWorkspaceStore(), workspace, true);
		}
		DebugLog.log("LauncherSceneActivity.bindAllApplications");
	}

	@Override
	public void bindAppsAdded(ArrayList apps, boolean upgrade, boolean animate, boolean upLocationChanged) {
		// The open app selector reloads only when it is visible and not animating, so a running
		// animation is not disturbed.
		if (folderSelectView != null && folderSelectView.isVisible() && !folderSelectView.isAnimating() && apps != null) {
			folderSelectView.reloadApps(true, null);
		}
		if (appdrawer != null && apps != null) {
			appdrawer.addAppsWithoutSort(apps, upgrade, animate);
		}
		if (workspace != null) {
			WorkspaceIconHelper.bindShortcutsToPackages(apps, upLocationChanged, LauncherApplication.getDataManager().getWorkspaceStore(), workspace,
					true);
		}
		if (dock != null) {
			dock.updateShortcutIcons(apps, upLocationChanged, true);
		}
	}

	@Override
	public void onItemsLoaded(ArrayList updateFunapps) {
		if (folderSelectView != null && folderSelectView.isVisible() && !folderSelectView.isAnimating()) {
			folderSelectView.reloadApps(true, null);
		}
		if (appdrawer != null) {
			appdrawer.updateApps(updateFunapps, true);
		}
		if (workspace != null) {
			// The folder dialog is fetched through getLayer(6), so open folder contents update
			// along with the pages.
			UserFolderDialogScene folderView = (UserFolderDialogScene) getLayer(6);
			WorkspaceIconHelper.updateShortcutsForComponents(updateFunapps, workspace, folderView);
		}
		if (dock != null) {
			dock.updateAppIcons(updateFunapps);
		}
	}

	@Override
	public void onItemsBound(ArrayList updateApps, boolean isUpdate) {
		// With isUpdate set, the apps are removed: their workspace shortcuts go, the open selector
		// drops them and drawer folders refresh. Otherwise the drawer and dock update them and
		// workspace shortcuts are rebound.
		if (isUpdate) {
			if (dock != null) {
				dock.updateAppIcons(updateApps);
			}
			if (workspace != null) {
				workspace.removeShortcutsOf(updateApps);
			}
			if (folderSelectView != null && folderSelectView.isVisible() && !folderSelectView.isAnimating()) {
				folderSelectView.removeApps(updateApps);
				folderSelectView.reloadApps(true, updateApps);
			}
			if (appdrawer != null) {
				appdrawer.refreshAppsWithFolder(updateApps);
			}
		} else {
			if (appdrawer != null) {
				appdrawer.updateApps(updateApps);
			}
			if (workspace != null) {
				WorkspaceIconHelper.bindShortcutsToPackages(updateApps, isUpdate, LauncherApplication.getDataManager().getWorkspaceStore(), workspace,
						false);
			}
			if (dock != null) {
				dock.updateShortcutIcons(updateApps, isUpdate, false);
			}
		}
	}

	@Override
	public void onShortcutsMissing(ArrayList removedApps) {
		// Missing shortcuts are removed from the open app selector and refreshed in drawer
		// folders; workspace and dock are left as they are.
		if (folderSelectView != null && folderSelectView.isVisible() && !folderSelectView.isAnimating()) {
			folderSelectView.removeApps(removedApps);
			folderSelectView.reloadApps(true, removedApps);
		}
		if (appdrawer != null) {
			appdrawer.refreshAppsWithFolder(removedApps);
		}
	}

	@Override
	public void bindDockItems(ArrayList dockItemInfos) {
		if (dock != null) {
			// The dock and its item list are logged only when debug logging is on.
			if (DebugLog.isEnabled()) {
				com.elrilia.nextlauncher.dock.util.DockLogger.reportDockEvent(getClass(), "bindDockItems",
						MessageFormat.format("mDockScene={0}, dockItemInfos={1}", dock, dockItemInfos));
			}
			dock.bindDockItems(dockItemInfos);
		}
		DebugLog.log("LauncherSceneActivity.bindDockItems");
	}

	@Override
	public void onColorsChanged(HashMap desktop) {
	}

	@Override
	public boolean isAllAppsVisible() {
		// Layer 306 is the drawer in isLayerShowing.
		return isLayerShowing(306);
	}

	@Override
	public void bindWallpapersChanged(ArrayList contacts, ArrayList intents, int hour) {
		refreshPanels();
	}

	@Override
	public void bindThemesChanged(ArrayList infos, int status, boolean repeat) {
		// Status 1 and 4 refresh the icon replacement theme list, and status 1 also reports the
		// first name in infos. Status 3 and 5 only refresh the list. Every status refreshes the
		// pages.
		if (status != 1 && status != 4) {
			if ((status == 3 || status == 5) && iconReplaceView != null) {
				iconReplaceView.refreshThemes();
			}
		} else {
			if (status == 1) {
				com.elrilia.nextlauncher.update.StatsReporter.report(getContext(), "b000", (String) infos.get(0), "", "");
			}
			if (iconReplaceView != null) {
				iconReplaceView.refreshThemes();
			}
		}
		refreshPanels();
	}

	@Override
	public void onItemsRemoved(String[] infos, int type) {
		// Type 1 clears the theme cache for the first name only; null or empty arrays are ignored.
		if (type == 1 && infos != null && infos.length > 0) {
			com.elrilia.nextlauncher.themeManager.ThemeCacheManager.getInstance(getApplicationContext()).clearCache(infos[0]);
		}
	}

	@Override
	public void onItemsAdded(ArrayList names, int type) {
		if (names != null) {
			IconCache iconCache = LauncherApplication.getIconCache();
			WidgetCache pluginStore = LauncherApplication.getWidgetListManager().getCache();
			// Cached icons of 3D widget plugins in the added packages are dropped, keyed by
			// provider class name plus package name, so the next load reads fresh bitmaps.
			for (String pkgName : (ArrayList<String>) names) {
				GoWidgetPluginInfo widgetPluginInfo = pluginStore.getByPackage(pkgName, "com.go.3dwidget");
				if (widgetPluginInfo != null) {
					iconCache.removeBitmap(widgetPluginInfo.providerInfo.provider.getClassName() + widgetPluginInfo.packageName);
				}
			}
		}
		// The change is also passed on to target 25 as message 214 with the type.
		LauncherApplication.sendMessage(25, this, 214, type, new Object[] { names });
		switch (type) {
		case 1:
		case 4: {
			// Types 1 and 4 retry widgets that failed to load from these packages and refresh the
			// widget picker if open.
			goWidgetManager.refreshErrorWidgets(names);
			ManagedLayer layer = LayerManager.getInstance().getLayer(35);
			if (layer != null) {
				((WidgetPickLayer) layer).refresh();
			}
			break;
		}
		case 2: {
			Iterator iterator = names.iterator();
			// Type 2 exits the launcher as soon as any package holds a go widget in use; the loop
			// stops at the first match.
			boolean clear = false;
			while (iterator.hasNext()) {
				String pkgName = (String) iterator.next();
				if (goWidgetManager.hasWidget(pkgName)) {
					clear = true;
					break;
				}
			}
			if (clear) {
				LauncherApplication.exitLauncher(false);
			}
			break;
		}
		case 3:
		case 5: {
			// Type 3 removes every content view of the named packages from the workspace; type 5
			// only refreshes the picker.
			if (type == 3) {
				ArrayList widgets = goWidgetManager.getContentViews(names);
				while (widgets.size() > 0) {
					GLView view = (GLView) widgets.remove(0);
					if (view != null && workspace != null) {
						workspace.removeItem(view);
					}
				}
			}
			ManagedLayer layer = LayerManager.getInstance().getLayer(35);
			if (layer != null) {
				((WidgetPickLayer) layer).refresh();
			}
			break;
		}
		default:
			break;
		}
		refreshPanels();
	}

	public void refreshPanels() {
		// An open folder dialog closes first, so it does not show stale content while the pages
		// refresh.
		if (userFolderDialog != null && userFolderDialog.isVisible()) {
			userFolderDialog.closeAfterEdit(false);
		}
		if (workspace != null) {
			workspace.refreshPages();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public TopGlContainer getTopContainer() {
		return topGlContainer;
	}

	public PopupMenuContainer getPopupLayer() {
		return null;
	}

	@Override
	public boolean isLayerShowing(int layer) {
		boolean visible = false;
		// Ids 8, 15 and 16 always report false. Unknown ids fall back to an Android view with that
		// id in this window, which counts only when VISIBLE.
		switch (layer) {
		case 3:
			if (previewScene != null) {
				visible = previewScene.isVisible();
			}
			break;
		case 5:
			if (dock != null) {
				visible = dock.isVisible();
			}
			break;
		case 6:
			if (userFolderDialog != null) {
				visible = userFolderDialog.isVisible();
			}
			break;
		case 8:
		case 15:
		case 16:
			break;
		case 306:
			if (appdrawer != null) {
				visible = appdrawer.isVisible();
			}
			break;
		case 307:
			if (workspace != null) {
				visible = workspace.isVisible();
			}
			break;
		default: {
			View view = findViewById(layer);
			if (view != null && view.getVisibility() == View.VISIBLE) {
				visible = true;
			}
			break;
		}
		}
		return visible;
	}

	@Override
	public GLView getLayer(int layer) {
		GLView view = null;
		switch (layer) {
		// Ids 1 and 307 both give the workspace. Ids 8 and 14 give null, and unknown ids are
		// looked up in the top GL container.
		case 1:
		case 307:
			view = workspace;
			break;
		case 3:
			view = previewScene;
			break;
		case 5:
			view = dock;
			break;
		case 6:
			view = userFolderDialog;
			break;
		case 7:
			view = userFolderDialog.folderView;
			break;
		case 8:
		case 14:
			break;
		case 10:
			view = multiSelectLayer;
			break;
		case 30:
			view = smartIndicator;
			break;
		case 42:
			view = blurContainer;
			break;
		case 306:
			view = appdrawer;
			break;
		case 309:
			view = wallScene;
			break;
		case 310:
			view = multiIndicator;
			break;
		case 311:
			view = popupMenuLayer;
			break;
		case 312:
			view = trashLayer;
			break;
		case 314:
			view = glWidgetLayer;
			break;
		default:
			view = topGlContainer.findViewById(layer);
			break;
		}
		return view;
	}

	public void notifyLayerState(int layer, boolean visible) {
	}

	private void showAppdrawer() {
		if (com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog.isLogEnabled()) {
			com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog.debug(LauncherSceneActivity.class, "showAppdrawer",
					"3D\u573a\u666f\u4e2d\u6253\u5f00\u6587\u4ef6\u5939\u540e\u70b9\u51fb\u529f\u80fd\u8868\u56fe\u6807\uff0c\u5148\u5173\u95ed\u6587\u4ef6\u5939\uff0c\u518d\u8fdb\u5165\u529f\u80fd\u8868!");
		}
		// The drawer opens only while the action state for this key is 0; internal action 22 sets
		// it to 2, which blocks this path.
		if (((Integer) SceneDockManager.getInstance(this).getActionStates()
				.get("com.evrotia.intent.action.SCREENEFFECT")).intValue() == 0) {
			com.elrilia.nextlauncher.wallpaper.b.c.sendSceneEvent(getContext(), 102);
			// Order matters: the preview is hidden and the workspace starts its drawer transition
			// before the indicator, dock and drawer animations begin.
			previewScene.setVisibility(GLView.GONE);
			if (workspace.getVisibility() == GLView.VISIBLE) {
				workspace.onDrawerTransition(false);
			}
			ChildAnimationHelper.animateChild(false, workspace.getCurrentScreen(), workspace);
			multiIndicator.showIndicator(true);
			dock.fadeInDock(true);
			appdrawer.startOpenAppdrawerAnimation();
			appdrawer.setMultiSelectController(multiSelectController);
		}
	}

	private void openWidgetTab() {
		// the dock turns round to its tabs first; the workspace then shows the widget tab there
		toggleDock();
		LauncherApplication.sendMessage(307, this, 1116, 0, new Object[] { Boolean.valueOf(true) });
	}

	/**
	 * To change the layer to desired layer, if this activity didn't support
	 * this layer will do nothing
	 */
	@Override
	public void showLayer(int layer, boolean needAnim, Object... objs) {
		switch (layer) {
		case 1:
			// Workspace back in front: preview mode off, visible, interactive and touchable,
			// preview hidden.
			workspace.setPreviewMode(false);
			workspace.setVisibility(GLView.VISIBLE);
			workspace.setInteractive(true);
			workspace.setTouchEnabled(true);
			previewScene.setVisibility(GLView.GONE);
			// the indicator that faded out as the preview opened fades in again with the workspace
			if (currentMode == 308) {
				multiIndicator.fadeIn(250L, 0L);
			}
			com.elrilia.nextlauncher.wallpaper.b.c.sendSceneEvent(getContext(), 100);
			// When the drawer is open it is closed, animated or at once depending on needAnim;
			// otherwise the workspace is simply shown.
			if (appdrawer.getVisibility() == GLView.VISIBLE) {
				ChildAnimationHelper.animateChild(true, workspace.getCurrentScreen(), workspace);
				if (needAnim) {
					workspace.onDrawerTransition(true);
					dock.fadeInDock(false);
					multiIndicator.showIndicator(false);
					appdrawer.startCloseAppdrawerAnimation();
				} else {
					workspace.showImmediately();
					dock.showDock();
					multiIndicator.hideIndicator();
					appdrawer.hideAppdrawer();
				}
				// Lite build without a full unlock: the promo view is shown when the drawer
				// closes.
				if (LiteConfig.isLite && !com.elrilia.nextlauncher.lite.LauncherHelper.isAllUnlocked()
						&& !com.elrilia.nextlauncher.lite.LauncherHelper.isFullVersion(getApplicationContext())) {
					promoView.setVisibility(GLView.VISIBLE);
				}
			} else {
				workspace.showImmediately();
			}
			currentMode = 1;
			break;
		case 2:
		case 306:
			if (com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog.isLogEnabled()) {
				com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog.debug(LauncherSceneActivity.class, "show",
						"TY:\u70b9\u4e2d\u529f\u80fd\u8868\uff0c\u5f00\u59cb\u8fdb\u5165!");
			}
			// Widgets are loaded on each request, but the rest only runs when the drawer is
			// hidden, so a second request does nothing.
			appdrawer.loadWidgets();
			if (!appdrawer.isVisible()) {
				workspace.setTouchEnabled(false);
				appdrawer.appGridView.updateSmartIndicator();
				appdrawer.setIconEditMode(false);
				// An open folder dialog is hidden first; in that case showAppdrawer is not called
				// here.
				if (userFolderDialog != null && userFolderDialog.isVisible()) {
					userFolderDialog.hideWithDelay(true, true, false, 4.0f);
				} else {
					showAppdrawer();
				}
				currentMode = 306;
			}
			break;
		case 3:
			// An open folder closes before the preview takes over, and the workspace stops
			// scrolling and taking touches.
			if (userFolderDialog != null && userFolderDialog.isVisible()) {
				userFolderDialog.hideWithDelay(true, false, false, 4.0f);
			}
			workspace.setTouchEnabled(false);
			workspace.finishScroll();
			workspace.setInteractive(false);
			previewScene.setVisibility(GLView.VISIBLE);
			appdrawer.setVisibility(GLView.GONE);
			workspace.setPreviewMode(true);
			ChildAnimationHelper.animateChild(false, workspace.getCurrentScreen(), workspace);
			workspace.clearPageAnimations();
			// objs[0] must be an Integer, the preview target. With two or more values, objs[1] is
			// a visibility for the dock that is applied only when >= 0, and the indicator fades
			// out. With more than four, objs[2] and objs[3] are Float coordinates and objs[4] the
			// MotionEvent the preview enters from.
			previewScene.enter(((Integer) objs[0]).intValue());
			if (objs.length >= 2) {
				int dockVisible = (Integer) objs[1];
				if (dockVisible >= 0) {
					dock.setVisibility(dockVisible);
				}
				if (multiIndicator.isVisible()) {
					multiIndicator.fadeOut(250L, 0L);
				}
				if (objs.length > 4) {
					previewScene.enterFromTouch(((Float) objs[2]).floatValue(), ((Float) objs[3]).floatValue(),
							(MotionEvent) objs[4]);
				}
			}
			com.elrilia.nextlauncher.wallpaper.b.c.sendSceneEvent(getContext(), 101);
			if (gravityController != null) {
				gravityController.reset();
			}
			currentMode = 308;
			break;
		case 14:
			// With a folder open, its container is shown folded and opens with at most three items
			// from page 0 (seven items give 3, two give 2) before the dialog hides. Otherwise the
			// dock's widget tab opens.
			if (userFolderDialog != null && userFolderDialog.isVisible()) {
				FolderViewContainerScene folderContainer = userFolderDialog.getFolderContainer();
				folderContainer.setVisible(true);
				folderContainer.getFolderView().clearPreviewAnimation();
				folderContainer.getFolderView().setDrawChildren(true);
				folderContainer.getFolderView().setFolding(true);
				folderContainer.getFolderView().setOpenWithCount(true, Math.min(userFolderDialog.folderView.getPageItems(0).size(), 3));
				if (folderContainer.getState() != 2) {
					folderContainer.showTitle();
				}
				userFolderDialog.hideWithDelay(true, false, true, 4.0f);
			} else {
				openWidgetTab();
			}
			currentMode = 14;
			break;
		default:
			break;
		}
	}

	boolean launchIntent(Intent intent, Object params, Rect bounds) {
		String browserPackage = null;
		// A VIEW of "about:blank" is replaced by an intent for the default browser component,
		// which drops the data. When there is none, a web URL is resolved only to learn a browser
		// package name for the lite log.
		if ("about:blank".equals(intent.getDataString()) && Intent.ACTION_VIEW.equals(intent.getAction())) {
			ComponentName cn = AppUtils.getDefaultBrowserComponent(getContext());
			if (cn != null) {
				intent = new Intent();
				intent.setComponent(cn);
			} else {
				ResolveInfo resolveInfo = getContext().getPackageManager()
						.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example")), 0);
				if (resolveInfo != null && resolveInfo.activityInfo != null) {
					browserPackage = resolveInfo.activityInfo.packageName;
				}
			}
		}
		// Launched in a new task; the source bounds, if any, give the animation origin.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bounds != null) {
			intent.setSourceBounds(bounds);
		}
		// Each launch attempt is recorded before startActivity runs, including those that then
		// fail.
		LauncherApplication.getRecentAppManager().recordLaunch(intent);
		boolean started = false;
		try {
			startActivity(intent);
			started = true;
			if (LiteConfig.isLite) {
				PreferenceUtil settings = PreferenceUtil.getInstance();
				if (browserPackage != null) {
					com.elrilia.nextlauncher.lite.LauncherHelper.logEvent(this, browserPackage);
				} else if (intent.getComponent() != null) {
					com.elrilia.nextlauncher.lite.LauncherHelper.logEvent(this, intent.getComponent().getPackageName());
				}
				// Lite build: an SMS launch sets "dock_sms_click", which onResume turns into one
				// recommendation.
				boolean isGoSms = intent != null && intent.getType() != null
						&& intent.getType().equalsIgnoreCase("vnd.android-dir/mms-sms");
				if (isGoSms) {
					settings.init(getApplicationContext(), 0, "recommand_gosms");
					settings.putBoolean("dock_sms_click", true);
				}
			}
			started = true;
		} catch (ActivityNotFoundException e) {
			// LauncherApplication.getDefaultShortcutSource().runShortcutAction(action) returns -1 for a toast and 1 to re-enable touch input at once.
			String action = intent.getAction();
			int result = LauncherApplication.getDefaultShortcutSource().runShortcutAction(action);
			if (result == -1) {
				Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			} else if (result == 1 && glContentView != null) {
				glContentView.setEventsEnabled(true);
			}
		} catch (SecurityException e) {
			// A refused CALL_PRIVILEGED is retried once as a plain ACTION_CALL; the toast shows
			// only when that retry did not run.
			boolean showErrorMessage = true;
			try {
				if (intent != null && intent.getAction() != null
						&& intent.getAction().equals("android.intent.action.CALL_PRIVILEGED")) {
					Intent callIntent = new Intent(intent);
					callIntent.setAction(Intent.ACTION_CALL);
					startActivity(callIntent);
					showErrorMessage = false;
				} else {
					showErrorMessage = true;
				}
			} catch (Throwable t) {
			}
			if (showErrorMessage) {
				Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			}
		} catch (BadParcelableException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
		// startIntent turned input off; a launch that did not start turns it back on.
		if (!started && glContentView != null) {
			glContentView.setEventsEnabled(true);
		}
		// The notification controller is told about every attempt, started or not.
		if (getNotificationController() != null) {
			getNotificationController().onActivityStarted(intent);
		}
		return started;
	}

	@Override
	public void startIntent(Intent intent, Object params) {
		startIntent(intent, params, null);
	}

	@Override
	public void startIntent(Intent intent, Object params, Rect bounds) {
		// Input is turned off and the launch waits for the next rendered frame. Without a GL view
		// nothing happens.
		if (glContentView != null) {
			glContentView.setEventsEnabled(false);
			glContentView.postOnFrameRendered(new LaunchIntentTask(this, intent, bounds));
		}
	}

	@Override
	public void startIntent(Intent intent, Object params, Rect bounds, LauncherAware callback) {
		if (glContentView != null) {
			glContentView.setEventsEnabled(false);
			// intentPending marks a launch whose result goes back to the callback.
			intentPending = true;
			glContentView.postOnFrameRendered(new LaunchWithCallbackTask(this, intent, bounds, callback));
		}
	}

	final boolean launchWithCallback(Intent intent, Object params, Rect bounds, LauncherAware callback) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bounds != null) {
			intent.setSourceBounds(bounds);
		}
		// Result: 1 started, -1 failed, anything else comes from LauncherApplication.getDefaultShortcutSource().runShortcutAction(action). Input is turned
		// back on unless the result is 1 or 3, and the callback receives it on the UI thread.
		int result = -1;
		try {
			startActivity(intent);
			result = 1;
			if (LiteConfig.isLite) {
				PreferenceUtil settings = PreferenceUtil.getInstance();
				// Lite build: each launch of "about:blank" adds one to the "count" preference in
				// "recommand".
				if (intent != null && intent.getDataString() != null && intent.getDataString().equals("about:blank")) {
					settings.init(getApplicationContext(), 0, "recommand");
					settings.putInt("count", settings.getInt("count", 0) + 1);
				}
				if (intent.getComponent() != null) {
					com.elrilia.nextlauncher.lite.LauncherHelper.logEvent(this, intent.getComponent().getPackageName());
				}
				boolean isGoSms = intent != null && intent.getType() != null
						&& intent.getType().equalsIgnoreCase("vnd.android-dir/mms-sms");
				if (isGoSms) {
					settings.init(getApplicationContext(), 0, "recommand_gosms");
					settings.putBoolean("dock_sms_click", true);
				}
			}
			result = 1;
		} catch (ActivityNotFoundException e) {
			String action = intent.getAction();
			result = LauncherApplication.getDefaultShortcutSource().runShortcutAction(action);
			if (result == -1) {
				Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			}
		} catch (SecurityException e) {
			boolean showErrorMessage = true;
			try {
				if (intent != null && intent.getAction() != null
						&& intent.getAction().equals("android.intent.action.CALL_PRIVILEGED")) {
					Intent callIntent = new Intent(intent);
					callIntent.setAction(Intent.ACTION_CALL);
					startActivity(callIntent);
					showErrorMessage = false;
				} else {
					showErrorMessage = true;
				}
			} catch (Throwable t) {
			}
			if (showErrorMessage) {
				Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			} else {
				// A refused CALL_PRIVILEGED that was started again as ACTION_CALL counts as
				// started.
				result = 1;
			}
		} catch (BadParcelableException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
		if (result != 1 && result != 3 && glContentView != null) {
			glContentView.setEventsEnabled(true);
		}
		if (callback != null) {
			runOnUiThread(new LaunchResultTask(this, callback, result));
		}
		// True for every result except -1, so a result from runShortcutAction also counts as
		// handled.
		return result != -1;
	}

	@Override
	public void startActivityForResultSafely(Intent intent, int requestCode) {
		// The start goes through the data manager's task queue instead of running at once.
		LauncherApplication.getDataManager().postTask(new StartForResultTask(this, intent, requestCode));
	}

	/**
	 * Either failure shows the "activity not found" toast; a SecurityException is also logged.
	 */
	public void startActivityForResultSafe(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			android.util.Log.d("LauncherSceneActivity", "Launcher does not have the permission to launch " + intent
					+ ". Make sure to create a MAIN intent-filter for the corresponding activity or use the exported attribute for this activity.",
					e);
		}
	}

	public void hideFolderDialog() {
		userFolderDialog.hideDialog(true);
	}

	public void openFolder(FolderViewContainerScene folderContainer, PointF touchPoint, float[] displacement,
			int offsetDistance) {
		if (userFolderDialog != null) {
			userFolderDialog.showFolder(folderContainer, touchPoint, displacement, offsetDistance);
			// Lite build: opening a folder reports its title.
			if (LiteConfig.isLite) {
				com.elrilia.nextlauncher.lite.LauncherHelper.setDebugFlag(false);
				ItemInfo info = (ItemInfo) folderContainer.getTag();
				if (info != null) {
					com.elrilia.nextlauncher.lite.LauncherHelper.sendStatistics(getApplicationContext(), info.title, null);
				}
			}
		}
	}

	@Override
	public void bindAllApps(boolean fullRefresh) {
		// Icons are refreshed and the native icon cache released before the drawer is told the
		// load is complete.
		LauncherApplication.getAppIconCache().refreshIcons();
		LauncherApplication.getAppIconCache().releaseNativeCache();
		if (LiteConfig.isLite) {
			com.elrilia.nextlauncher.lite.LauncherHelper.reportUsage((Context) this);
		}
		checkMusicWidget();
		if (appdrawer != null) {
			appdrawer.onAppsLoadCompleted(fullRefresh);
		}
		if (loadingDialog != null) {
		}
		// The scene counts as visible and loading ends here, after every app is bound.
		sceneVisible = true;
		LauncherApplication.setLoading(false);
		com.elrilia.nextlauncher.wallpaper.event.StatisticsUtil.sendEvent(this, "launcher_visible", -1, -1, -1, -1);
		com.elrilia.nextlauncher.wallpaper.b.c.sendSceneEvent(this, 100);
		// An open smart menu edit layer reloads its app list with the complete set.
		SmartMenuEditLayer smartMenuEditLayer = (SmartMenuEditLayer) LayerManager.getInstance().getLayer(46);
		if (smartMenuEditLayer != null && smartMenuEditLayer.isVisible()) {
			smartMenuEditLayer.loadApps();
		}
	}

	void checkMusicWidget() {
		Iterator iterator = appDataManager.getGoWidgetManager().getWidgets().iterator();
		boolean found;
		// Stops at the first go widget from the music widget package. When none is found, an empty
		// list included, a broadcast says so.
		while (true) {
			if (!iterator.hasNext()) {
				found = false;
				break;
			}
			GoWidgetBaseInfo info = (GoWidgetBaseInfo) iterator.next();
			if (info != null && info.packageName.equals("com.elrilia.nextlauncher.widget.music")) {
				found = true;
				break;
			}
		}
		if (!found) {
			sendBroadcast(new Intent("com.elrilia.nextlauncher.nofound_nextmusicwidget"));
		}
	}

	final void startListeningHost() {
		appWidgetHost.startListening();
	}

	void dismissDialogs() {
		// Closes the option panels, then dialogs 1, 2 and 6.
		getWindow().closeAllPanels();
		// An exception is thrown if the dialog is not visible, which is fine
		try {
			dismissDialog(1);
		} catch (Exception e) {
		}
		try {
			dismissDialog(2);
		} catch (Exception e) {
		}
		try {
			dismissDialog(6);
		} catch (Exception e) {
		}
	}

	private void registerReceivers() {
		// Three receivers: system dialog close, go widget config finish or focus request, and
		// locale change. unregisterReceivers releases each one under a null check.
		closeDialogReceiver = new CloseSystemDialogsReceiver(this);
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogReceiver, filter);
		widgetConfigReceiver = new GoWidgetConfigReceiver(this);
		IntentFilter gofilter = new IntentFilter("com.go.launchershell.gowidget_action_config_finish");
		gofilter.addAction("com.gau.gowidget_action_config_finish");
		gofilter.addAction("com.go.launchershell.gowidget_action_request_focus");
		registerReceiver(widgetConfigReceiver, gofilter);
		localeReceiver = new LocaleChangedReceiver(this);
		IntentFilter localeFilter = new IntentFilter();
		localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(localeReceiver, localeFilter);
	}

	private void unregisterReceivers() {
		if (closeDialogReceiver != null) {
			unregisterReceiver(closeDialogReceiver);
			closeDialogReceiver = null;
		}
		if (widgetConfigReceiver != null) {
			unregisterReceiver(widgetConfigReceiver);
			widgetConfigReceiver = null;
		}
		if (localeReceiver != null) {
			unregisterReceiver(localeReceiver);
			localeReceiver = null;
		}
	}

	final void startNotifications() {
		if (notificationController != null) {
			notificationController.start();
		}
	}

	private void stopNotifications() {
		if (notificationController != null) {
			notificationController.stop();
		}
	}

	private void registerSettingsObserver() {
		settingsObserver = new SettingsObserver(this);
		// The observer watches the shell provider URI and all URIs below it.
		getContentResolver().registerContentObserver(LauncherShellProvider.CONTENT_URI, true, settingsObserver);
	}

	private void unregisterSettingsObserver() {
		if (settingsObserver != null) {
			getContentResolver().unregisterContentObserver(settingsObserver);
			settingsObserver = null;
		}
	}

	@Override
	public boolean onValueChanged(String key, Object value) {
		// The value type depends on the key: Integer for the type, size, style and count keys,
		// Boolean for the rest. Unknown keys are ignored and false is returned.
		if (key.equals("Folder_EffectorType")) {
			if (userFolderDialog != null) {
				userFolderDialog.setEffectorType(((Integer) value).intValue());
			}
		} else if (key.equals("status_bar")) {
			// Besides the window mode, the trash layer offset follows the status bar, and message
			// 203 passes the new flag on.
			boolean full = (Boolean) value;
			setFullScreen(full);
			trashLayer.setTopOffset(full ? getStatusBarStaticHeight() : 0);
			LauncherApplication.sendMessage(this, 203, 0, new Object[] { Boolean.valueOf(full) });
		} else if (key.equals("scene_show_appname")) {
			workspace.setIconTitleShown(((Boolean) value).booleanValue());
		} else if (key.equals("scene_icon_title_size")) {
			workspace.setIconTitleSize(((Integer) value).intValue());
		} else if (key.equals("EffectorType")) {
			workspace.onEffectorChanged();
		} else if (key.equals("screen_looping")) {
			// Looping applies to both the pages and the wallpaper wrap, so they stay in step.
			boolean loop = (Boolean) value;
			workspace.setLooping(loop);
			wallScene.setWrapEnabled(loop);
		} else if (key.equals("sensor_gravity")) {
			// Turning it on builds and registers a controller; turning it off unregisters the
			// current one and drops it.
			if ((Boolean) value) {
				initSensorGravity();
			} else if (gravityController != null) {
				GravitySensorManager.getInstance(getApplicationContext()).unregister(gravityController);
				gravityController = null;
			}
		} else if (key.equals("scene_hide_iconbase")) {
			// The setting hides the base, so base style is on when the value is false.
			CellLayoutScene.setUseBaseStyle(!((Boolean) value).booleanValue());
			workspace.invalidate();
		} else if (key.equals("scene_icon_style")) {
		} else if (key.equals("scene_icon_base_style")) {
			// Style 0 puts folder, drawer and page icons into the default front mode; any other
			// value turns it off.
			boolean isDefault = ((Integer) value).intValue() == 0;
			FolderViewScene.setFrontMode(isDefault);
			Appdrawer3DGridView.setFrontMode(isDefault);
			CellLayoutScene.setAlternateIcons(isDefault);
			workspace.invalidate();
		} else if (key.equals("scene_wallpaper_cut_mode")) {
			WindowHelper.updateWallpaperDimensions(this);
			wallScene.setScreenIndex(((Integer) value).intValue());
		} else if (key.equals("scene_wallpaper_dynamic_effect")) {
			wallScene.setManualScroll(((Boolean) value).booleanValue());
		} else if ("scene_hide_icon_model_base".equals(key) || key.equals("icon_follow_shake_level")) {
		} else if (key.equals("funapp_col_and_row")) {
			appdrawer.refreshSettingsLayout();
		} else if (key.equals("appdrawerName")) {
			if (appdrawer != null) {
				appdrawer.setShowAppName(((Boolean) value).booleanValue());
			}
		} else if (key.equals("smart_indicator")) {
			workspace.setSmartIndicatorEnabled(((Boolean) value).booleanValue());
		} else if (key.equals("appdrawer_looping")) {
			boolean loop = (Boolean) value;
			appdrawer.setLooping(loop);
		} else if (key.equals("appdrawer_auto_close")) {
			appdrawer.setAutoClose(((Boolean) value).booleanValue());
		} else if (key.equals("dock_line_count")) {
			if (dock != null) {
				dock.setLineCount(((Integer) value).intValue());
			}
		} else if (key.equals("folder_auto_close")) {
			if (userFolderDialog != null) {
				userFolderDialog.setAutoClose(((Boolean) value).booleanValue());
			}
		} else if (key.equals("ScreenLocked")) {
			if ((Boolean) value) {
				WindowHelper.lockScreen(getApplicationContext());
			} else {
				ToastHelper.show(R.string.advanced_setting_screen_unlocked);
			}
		} else if (key.equals("status_bar_transparent")) {
			boolean transparent = (Boolean) value;
			WindowHelper.setStatusBarTranslucent(getWindow(), transparent);
		} else if (key.equals("nav_bar_transparent")) {
			applyInsets(((Boolean) value).booleanValue());
		} else if (key.equals("hide_dock")) {
			boolean hide = (Boolean) value;
			// Hidden dock: indicator mode 1 and the dock hides over 400 ms; shown dock: mode 0.
			multiIndicator.setIndicatorMode(hide ? 1 : 0);
			if (dock != null) {
				dock.setDockShown(!hide, 400L);
			}
			workspace.setDockHidden(hide);
		} else if ("screen_col_and_row".equals(key)) {
			workspace.onGridChanged();
		}
		return false;
	}

	private void startConfigActivity(Bundle bundle, String packageName, String className) {
		try {
			// The config activity is addressed by explicit package and class in a new task; any
			// failure is logged and ignored.
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(packageName, className);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {
			android.util.Log.i("widgetChooser", "startConfigActivity error: " + packageName + "." + className);
		}
	}

	public void addGoWidget(GoWidgetLayoutInfo styleInfo) {
		GoWidgetRepository manager = LauncherApplication.getDataManager().getGoWidgetManager();
		// pendingGoWidgetItem must already be set, through setPendingGoWidget or message 2007. Its
		// provider info gets this style's min size written into it.
		AppWidgetProviderInfo appWidgetProviderInfo = pendingGoWidgetItem.providerInfo;
		String providerPackageName = appWidgetProviderInfo.provider.getPackageName();
		// The min size of the chosen style, converted from dp to pixels, replaces the provider's,
		// so placeGoWidget later computes the span from it.
		appWidgetProviderInfo.minHeight = ScreenUtil.dpToPx(styleInfo.heightDp);
		appWidgetProviderInfo.minWidth = ScreenUtil.dpToPx(styleInfo.widthDp);
		Bundle extras = new Bundle();
		// A temporary id from the widget repository identifies the new widget in the bundle.
		int widgetId = manager.allocateTempId();
		// These keys are the ones addGoWidgetFromBundle reads back, whichever path the bundle
		// takes.
		extras.putBoolean("gowidget_add_to_screen", true);
		extras.putInt("gowidget_Id", widgetId);
		extras.putInt("gowidget_default_culumn", styleInfo.spanX);
		extras.putInt("gowidget_default_row", styleInfo.spanY);
		extras.putInt("gowidget_type", styleInfo.styleType);
		extras.putString("gowidget_layout", styleInfo.name);
		extras.putParcelable("gowidget_provider", appWidgetProviderInfo);
		extras.putBoolean("gowidget_is3d", pendingGoWidgetItem.is3D);
		extras.putInt("widgettype", styleInfo.widgetType);
		if (styleInfo.theme != null && styleInfo.themeId >= 0) {
			extras.putString("gowidget_theme", styleInfo.theme);
			extras.putInt("gowidget_themeid", styleInfo.themeId);
		}
		extras.putInt("gowidget_prototype", 0);
		// A style with its own config activity becomes the provider's configure component.
		if (!TextUtils.isEmpty(styleInfo.configActivity)) {
			appWidgetProviderInfo.configure = new ComponentName(providerPackageName, styleInfo.configActivity);
		}
		// With a setting activity, the bundle goes to that activity along with this package name;
		// otherwise the widget is placed at once.
		if (!TextUtils.isEmpty(styleInfo.settingActivity)) {
			LauncherApplication.sendMessage(307, this, 1150, 0, new Object[] { null });
			extras.putString("gowidget_host", getPackageName());
			startConfigActivity(extras, providerPackageName, styleInfo.settingActivity);
		} else {
			addGoWidgetFromBundle(extras, true);
		}
	}

	public void setPendingGoWidget(GoWidgetPluginInfo info) {
		pendingGoWidgetItem = info;
	}

	public boolean addGoWidgetFromBundle(Bundle extras, boolean bindFlag) {
		boolean result;
		// A null bundle returns false; every other bundle returns true, whether the widget is
		// placed now, queued or dropped.
		if (extras == null) {
			result = false;
		} else {
			GoWidgetBaseInfo info = new GoWidgetBaseInfo();
			int addScreen = extras.getInt("gowidget_add_screen", -1);
			info.widgetId = extras.getInt("gowidget_Id");
			info.type = extras.getInt("gowidget_type");
			info.layout = extras.getString("gowidget_layout");
			info.theme = extras.getString("gowidget_theme");
			info.themeId = extras.getInt("gowidget_themeid", -1);
			info.prototype = extras.getInt("gowidget_prototype", 0);
			info.is3d = extras.getBoolean("gowidget_is3d");
			info.widgetType = extras.getInt("widgettype");
			AppWidgetProviderInfo providerInfo = (AppWidgetProviderInfo) extras.getParcelable("gowidget_provider");
			int minWidth;
			int minHeight;
			if (providerInfo != null) {
				minWidth = providerInfo.minWidth;
				minHeight = providerInfo.minHeight;
				if (providerInfo.provider != null) {
					info.packageName = providerInfo.provider.getPackageName();
					info.entry = providerInfo.provider.getClassName();
				}
				if (providerInfo.configure != null) {
					info.config = providerInfo.configure.getClassName();
				}
			} else {
				minHeight = 0;
				minWidth = 0;
			}
			// With no screen in the bundle, the screen selected in an open preview is used, unless
			// the preview is choosing; otherwise the current workspace screen.
			if (addScreen == -1 && workspace != null && previewScene != null) {
				addScreen = previewScene.isVisible() && !previewScene.isChoosingScreen() ? previewScene.getSelectedScreen() : workspace.getCurrentScreen();
			}
			// For widget type 1 the limit is the number of 3D widgets plus 9; for example 2 3D
			// widgets give 11, so screen 5 is queued on the preview while screen 12 is dropped.
			int screenLimit = LauncherApplication.getWidgetListManager().get3dWidgets().size();
			if (info.widgetType == 1) {
				LauncherApplication.sendMessage(308, this, 4003, 0,
						new Object[] { Integer.valueOf(addScreen), Boolean.valueOf(true) });
				if (addScreen != -1) {
					screenLimit += 9;
					if (addScreen < screenLimit && previewScene != null) {
						previewScene.setPendingTask(new PlaceGoWidgetTask(this, info, bindFlag, addScreen, minWidth,
								minHeight, extras, providerInfo));
					}
				}
				result = true;
			} else {
				// A screen equal to the page count means a new page after the last one. Message
				// 4003 goes out and placement waits on the preview's pending task; other screens
				// are placed at once.
				if (addScreen == workspace.getChildCount()) {
					LauncherApplication.sendMessage(308, this, 4003, 0, new Object[] { null });
					if (addScreen != -1 && addScreen - workspace.getScreenCount() < 9 && previewScene != null) {
						previewScene.setPendingTask(new PlaceGoWidgetTask(this, info, bindFlag, addScreen, minWidth, minHeight,
								extras, providerInfo));
					}
				} else {
					placeGoWidget(info, bindFlag, addScreen, minWidth, minHeight, extras, providerInfo);
				}
				result = true;
			}
		}
		return result;
	}

	void placeGoWidget(GoWidgetBaseInfo goWidgetInfo, boolean bindFlag, int screen, int minWidth,
			int minHeight, Bundle extras, AppWidgetProviderInfo widgetInfo) {
		// The span comes from the min size set in addGoWidget; the cell is filled in further down.
		int[] span = WorkspaceUtils.computeCellSpan(minWidth, minHeight, workspace.getLayoutMetrics());
		int[] xyInScreen = new int[2];
		LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(goWidgetInfo.widgetId);
		info.index = screen;
		info.cellX = xyInScreen[0];
		info.cellY = xyInScreen[1];
		info.spanX = span[0];
		info.spanY = span[1];
		info.spanIndex = goWidgetInfo.widgetType;
		LayoutMetrics metrics = LayoutMetrics.getInstance(this);
		if (metrics != null && metrics.cellWidth > 0 && metrics.cellHeight > 0) {
			// Widget type 1 takes the whole inner rect, and with the dock hidden also the bottom
			// padding; other types take span times cell size.
			if (goWidgetInfo.widgetType == 1) {
				info.width = metrics.innerRect.width();
				info.height = metrics.innerRect.height();
				if (settingScreenInfo.isDockHidden()) {
					info.height = metrics.paddingBottomBase + info.height;
				}
			} else {
				info.width = span[0] * metrics.cellWidth;
				info.height = metrics.cellHeight * span[1];
			}
		}
		// With no pendingSpan the widget gets a free cell found by searching; a drop point from the
		// picker gives the cell there.
		if (pendingSpan == null) {
			// Find a suitable place for this new widget
			xyInScreen = workspace.findVacantCell(screen, span[0], span[1]);
			// If the target screen is full, autoPlaceEnabled is set and there is more than one
			// screen, the other screens are tried in cyclic order. For example, starting on screen
			// 2 of 4 it tries 3, 0, 1 and then 2 again, so after a full miss info.index is unchanged.
			if (xyInScreen[0] == -1 && xyInScreen[1] == -1 && autoPlaceEnabled && workspace.getScreenCount() > 1) {
				int count = workspace.getScreenCount();
				for (int index = 0; index < count; index++) {
					screen++;
					if (screen >= workspace.getScreenCount()) {
						screen = 0;
					}
					xyInScreen = workspace.findVacantCell(screen, span[0], span[1]);
					if (xyInScreen[0] != -1 && xyInScreen[1] != -1) {
						break;
					}
				}
				if (screen != info.index) {
					workspace.getScreenScroller().gotoScreen(screen, 50, true);
					info.index = screen;
				}
			}
		} else {
			xyInScreen = cellAtDropPoint(pendingSpan, screen, span);
			pendingSpan = null;
		}
		// Every piece of the placement is kept in the pending fields, so the no-room dialog answer
		// (message 103) can finish the add later.
		autoPlaceEnabled = false;
		pendingWidgetInfo = info;
		pendingProviderInfo = widgetInfo;
		pendingGoWidgetInfo = goWidgetInfo;
		pendingBindFlag = bindFlag;
		pendingExtras = extras;
		// With no free cell the widget is put at 0,0 and the no-room dialog asks first; a yes runs
		// addPendingWidget from message 103.
		if (xyInScreen[0] == -1 && xyInScreen[1] == -1) {
			info.cellX = 0;
			info.cellY = 0;
			widgetAddStatus = 2;
			LayerManager.getInstance().showPopupDialog(R.string.no_room_add_widget, -1, 103);
		} else {
			info.cellX = xyInScreen[0];
			info.cellY = xyInScreen[1];
			addPendingWidget();
		}
	}

	private void addPendingWidget() {
		GoWidgetRepository manager = LauncherApplication.getDataManager().getGoWidgetManager();
		// The repository adds the widget first. If that fails or the page does not exist, the
		// widget is removed again and nothing is shown.
		boolean added = manager.addWidget(pendingGoWidgetInfo, pendingBindFlag);
		CellLayoutScene celllayout = (CellLayoutScene) workspace.getChildAt(pendingWidgetInfo.index);
		if (celllayout != null && added) {
			pendingWidgetInfo.widgetIntent = new Intent();
			pendingWidgetInfo.widgetIntent.setComponent(pendingProviderInfo.provider);
			if (pendingGoWidgetInfo.is3d) {
				GLView view = goWidgetManager.create3DView(pendingWidgetInfo.widgetId);
				if (view != null) {
					view.setTag(pendingWidgetInfo);
					// The item is written to the store only when the bind flag is set; in both
					// cases it is shown with the add animation and then started with the pending
					// extras.
					if (pendingBindFlag) {
						LauncherApplication.getDataManager().getWorkspaceStore().addItemToScreen(pendingWidgetInfo, pendingWidgetInfo.index, pendingWidgetInfo.cellX,
								pendingWidgetInfo.cellY);
					}
					Animation anim = WorkspaceScene.createAddAnimation();
					workspace.addInScreen(view, pendingWidgetInfo, anim, -1);
					goWidgetManager.startWidgetWithArgs(pendingWidgetInfo.widgetId, pendingExtras);
				}
			} else {
				View view = goWidgetManager.createWidgetView(pendingWidgetInfo.widgetId);
				if (view != null) {
					pendingWidgetInfo.hostView = view;
					view.setTag(pendingWidgetInfo);
					if (pendingBindFlag) {
						LauncherApplication.getDataManager().getWorkspaceStore().addItemToScreen(pendingWidgetInfo, pendingWidgetInfo.index, pendingWidgetInfo.cellX,
								pendingWidgetInfo.cellY);
					}
					Animation anim = WorkspaceScene.createAddAnimation();
					workspace.addWidgetView(pendingWidgetInfo.hostView, pendingWidgetInfo, null, anim);
					goWidgetManager.startWidgetWithArgs(pendingWidgetInfo.widgetId, pendingExtras);
				}
			}
			// Both outcomes clear the pending go widget fields, so a later add starts clean.
			pendingWidgetInfo = null;
			pendingProviderInfo = null;
			pendingGoWidgetInfo = null;
			pendingExtras = null;
		} else {
			manager.removeWidget(pendingWidgetInfo.widgetId);
			pendingWidgetInfo = null;
			pendingProviderInfo = null;
			pendingGoWidgetInfo = null;
			pendingExtras = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One placeholder item makes the system open the menu; onMenuOpened then toggles the dock
		// and returns false, so no panel appears.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		toggleDock();
		return false;
	}

	private void toggleDock() {
		// While a theme mix is attached, only a toast shows. Otherwise the dock toggles only when
		// it is shown, the drawer is hidden, the workspace is idle and screens are bound.
		if (ThemeMixManager.getInstance().isAttached()) {
			ToastHelper.show(R.string.mix_theme_request_exit_tips);
		} else if (dock.isDockShown() && !appdrawer.isVisible() && workspace.isIdle() && screensBound) {
			boolean show = dock.isExpanded();
			dock.setExpanded(!show);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 9: a widget was picked; handleWidgetConfig launches its config or goes on as if
		// it were done.
		if (9 == requestCode) {
			if (resultCode == RESULT_OK) {
				handleWidgetConfig(data);
			}
		} else if (5 == requestCode) {
			if (resultCode == RESULT_OK) {
				handleWidgetBound(data);
			} else {
				appWidgetHost.deleteAppWidgetId(pendingWidgetId);
				pendingWidgetId = -1;
				reloadingWidget = false;
			}
		} else if (7 == requestCode) {
			if (resultCode == RESULT_OK) {
				startShortcutPick(data);
			}
		} else if (1 == requestCode) {
			addShortcutFromIntent(data, true);
		} else if (13 == requestCode) {
			LauncherApplication.sendMessage(11, this, 3028, 0, new Object[] { Boolean.valueOf(true) });
		} else if (200 == requestCode) {
			if (resultCode == RESULT_OK && data != null) {
				Intent cutIntent = com.elrilia.nextlauncher.iconreplace.IconReplaceHelper.createCropIntent(this, data, 1, false);
				if (cutIntent != null) {
					startActivityForResult(cutIntent, 201);
				}
			}
		} else if (201 == requestCode) {
			if (resultCode == RESULT_OK && iconReplaceView != null) {
				Bitmap iconBitmap = (Bitmap) data.getParcelableExtra("data");
				iconReplaceView.applyBlurredIcon(iconBitmap);
			}
		} else if (14 == requestCode) {
			if (resultCode == RESULT_OK) {
				configureWidget(pendingWidgetId);
			} else if (resultCode == RESULT_CANCELED) {
				appWidgetHost.deleteAppWidgetId(pendingWidgetId);
				pendingWidgetId = -1;
				pendingWidgetInfo = null;
				if (reloadingWidget) {
					Toast.makeText(this, R.string.reload_widget_error, Toast.LENGTH_LONG).show();
					workspace.removeWidgetView(pendingWidgetView);
					pendingWidgetView = null;
					reloadingWidget = false;
				}
			}
		} else if (1204 == requestCode) {
			if (resultCode == RESULT_OK && data != null) {
				startActivityForResult(com.elrilia.nextlauncher.iconreplace.IconReplaceHelper.createCropIntent(this, data, 4, false), 1205);
			}
		} else if (1205 == requestCode && resultCode == RESULT_OK) {
			setWallpaperCutMode(data.getIntExtra("wallpaperCutmode", 0));
			if (previewScene != null && previewScene.isVisible()) {
				previewScene.refresh(true);
			}
		}
	}

	private void setWallpaperCutMode(int wallpaperCutMode) {
		// The setting is written only when the cut mode differs.
		if (settingScreenInfo.getWallpaperCutMode() != wallpaperCutMode) {
			settingScreenInfo.setWallpaperCutMode(wallpaperCutMode, true);
		}
	}

	private void startShortcutPick(Intent data) {
		startActivityForResultSafely(data, 1);
	}

	/**
	 * add shortcut to panel
	 */
	public void addShortcutFromIntent(Intent data, boolean addFolderNow) {
		if (data != null && workspace != null) {
			// The result is turned into a ShortcutInfo; when that fails nothing happens.
			ShortcutInfo item = com.elrilia.nextlauncher.pref.settings.ShortcutResolver.resolve(this, data);
			if (item != null) {
				int actionId = pendingActionId;
				pendingActionId = -1;
				if (actionId == 20) {
					LauncherApplication.sendMessage(5, this, 2017, 1, new Object[] { item.intent });
				} else if (actionId == 21) {
					SmartMenuEditLayer smartMenuEditLayer = (SmartMenuEditLayer) LayerManager.getInstance().getLayer(46);
					if (smartMenuEditLayer != null) {
						// Type 5: the smart menu's own shortcut kind.
						item.attribute = 5;
						item.setIcon(LauncherApplication.getAppIconCache().getIcon(item));
						smartMenuEditLayer.addShortcut(item);
					}
				} else {
					// Shortcuts whose component belongs to this launcher's own theme, language,
					// widget or wallpaper packages, or to one other theme package prefix, are not
					// added.
					if (item.intent != null) {
						ComponentName cn = item.intent.getComponent();
						if (cn != null) {
							String pkgName = cn.getPackageName();
							if (pkgName != null && (pkgName.contains("com.elrilia.nextlauncher.theme")
									|| pkgName.contains("com.elrilia.nextlauncher.langpack")
									|| pkgName.contains("com.elrilia.nextlauncher.widget")
									|| pkgName.contains("com.elrilia.nextlauncher.liverpaper")
									|| pkgName.contains("com.gau.go.launcherex.theme"))) {
								return;
							}
						}
					}
					// When the workspace has no room, an out-of-space toast shows.
					if (!workspace.addShortcutFromIntent(item, addFolderNow)) {
						ToastHelper.show(R.string.out_of_space);
					}
				}
			}
		}
	}

	private void handleWidgetConfig(Intent data) {
		if (data != null) {
			int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			AppWidgetProviderInfo appWidget = getAppWidgetManager().getAppWidgetInfo(appWidgetId);
			// A provider with a config activity is configured first (request 5). Otherwise this
			// method feeds itself the request 5 result, so both cases end in handleWidgetBound.
			if (appWidget.configure != null) {
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(appWidget.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivityForResultSafely(intent, 5);
			} else {
				onActivityResult(5, RESULT_OK, data);
			}
		}
	}

	private void configureWidget(int appWidgetId) {
		AppWidgetProviderInfo appWidget = getAppWidgetManager().getAppWidgetInfo(appWidgetId);
		// One specific provider class is never added here. A config activity is launched when
		// present; otherwise a reload replaces the old view and a new widget is placed.
		if (appWidget != null
				&& !"com.huawei.systemmanager.widget.OneKeyCleanWidget".equals(appWidget.provider.getClassName())) {
			if (appWidget.configure != null) {
				LauncherApplication.sendMessage(307, this, 1150, 0, new Object[] { null });
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(appWidget.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivityForResultSafely(intent, 5);
			} else if (reloadingWidget) {
				addWidgetAfterBind(appWidgetId);
			} else {
				addWidgetAtScreen(appWidgetId, true);
			}
		}
	}

	private void addWidgetAfterBind(int appWidgetId) {
		AppWidgetProviderInfo widgetInfo = getAppWidgetManager().getAppWidgetInfo(appWidgetId);
		// When the provider is gone, the id is deleted, an out-of-space toast shows and the reload
		// ends.
		if (widgetInfo == null) {
			if (appWidgetId != -1 && appWidgetHost != null) {
				appWidgetHost.deleteAppWidgetId(appWidgetId);
			}
			Toast.makeText(getContext(), getResources().getString(R.string.out_of_space), Toast.LENGTH_SHORT).show();
			reloadingWidget = false;
		} else {
			com.elrilia.framework.WorkspaceStore model = LauncherApplication.getDataManager().getWorkspaceStore();
			// The stored item keeps its place and gets the new id, and the new host view replaces
			// the old view in place.
			pendingWidgetInfo.widgetId = appWidgetId;
			model.updateItem(pendingWidgetInfo);
			if (appWidgetHost != null) {
				AppWidgetHostView hostView = appWidgetHost.createView(getApplication(), pendingWidgetInfo.widgetId,
						widgetInfo);
				hostView.setAppWidget(pendingWidgetInfo.widgetId, widgetInfo);
				hostView.setTag(pendingWidgetInfo);
				pendingWidgetInfo.hostView = hostView;
				if (pendingWidgetInfo.hostView != null) {
					sendWidgetSizeBroadcast(pendingWidgetId, widgetInfo.provider, pendingWidgetInfo.spanX,
							pendingWidgetInfo.spanY);
					workspace.replaceWidgetView(pendingWidgetView, pendingWidgetInfo.hostView);
				}
			}
			reloadingWidget = false;
			pendingWidgetView = null;
			pendingWidgetInfo = null;
		}
	}

	private void addWidgetAtScreen(int appWidgetId, boolean bindFlag) {
		AppWidgetProviderInfo widgetInfo = getAppWidgetManager().getAppWidgetInfo(appWidgetId);
		if (widgetInfo == null) {
			if (appWidgetId != -1 && appWidgetHost != null) {
				appWidgetHost.deleteAppWidgetId(appWidgetId);
			}
			Toast.makeText(getContext(), getResources().getString(R.string.out_of_space), Toast.LENGTH_SHORT).show();
		} else {
			int screen;
			// Screen choice: the screen selected in a visible preview, else the current workspace
			// screen, else the saved index.
			if (previewScene.isVisible()) {
				screen = previewScene.getSelectedScreen();
			} else if (workspace != null) {
				screen = workspace.getCurrentScreen();
			} else {
				screen = pendingScreenIndex;
			}
			if (screen >= 0 && previewScene != null && workspace != null) {
				// With no pages yet, the add waits in the pending fields until onBindEmpty runs
				// addWidgetToScreen.
				if (workspace.getChildCount() == 0) {
					pendingProviderInfo = widgetInfo;
					pendingBindFlag = bindFlag;
					pendingWidgetId = appWidgetId;
					pendingAddAction = 0;
				} else if (screen <= workspace.getChildCount()) {
					// A screen equal to the page count means a new page: message 4003 goes out and
					// the preview's pending task places the widget. Screens past that are ignored.
					if (screen == workspace.getChildCount()) {
						LauncherApplication.sendMessage(308, this, 4003, 0, new Object[] { null });
						if (screen != -1 && screen - workspace.getScreenCount() < 9) {
							previewScene.setPendingTask(new PlaceAppWidgetTask(this, widgetInfo, appWidgetId, bindFlag, screen));
						}
					} else {
						placeAppWidget(widgetInfo, appWidgetId, bindFlag, screen);
					}
				}
			}
		}
	}

	/**
	 * The cell of a widget whose top left the picker put at point (pixels): the cell there, or
	 * the first vacant one of the screen that fits the span when another item takes it.
	 */
	private int[] cellAtDropPoint(int[] point, int screen, int[] span) {
		LayoutMetrics m = workspace.getLayoutMetrics();
		// The point is rounded to the nearest cell and clamped so the span fits. For example, with
		// paddingLeft 20, cellWidth 100, 4 columns and spanX 2, x 260 gives (260 - 20 + 50) / 100
		// = 2, and x 390 gives 4, clamped to 4 - 2 = 2.
		int cellX = Math.max(0, Math.min(m.columns - span[0], (point[0] - m.paddingLeft + m.cellWidth / 2) / m.cellWidth));
		int cellY = Math.max(0, Math.min(m.rows - span[1], (point[1] - m.paddingTop + m.cellHeight / 2) / m.cellHeight));
		if (workspace.isOccupied(screen, cellX, cellY, span[0], span[1], null)) {
			return workspace.findVacantCell(screen, span[0], span[1]);
		}
		return new int[] { cellX, cellY };
	}

	void placeAppWidget(AppWidgetProviderInfo widgetInfo, int appWidgetId, boolean bindFlag, int screen) {
		// The span comes from the provider's min size; the cell is filled in further down.
		int[] span = WorkspaceUtils.computeCellSpan(widgetInfo.minWidth, widgetInfo.minHeight, workspace.getLayoutMetrics());
		int[] xyInScreen = new int[2];
		LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(appWidgetId);
		info.index = screen;
		info.cellX = xyInScreen[0];
		info.cellY = xyInScreen[1];
		info.spanX = span[0];
		info.spanY = span[1];
		LayoutMetrics metrics = LayoutMetrics.getInstance(this);
		if (metrics != null && metrics.cellWidth > 0 && metrics.cellHeight > 0) {
			info.width = span[0] * metrics.cellWidth;
			info.height = metrics.cellHeight * span[1];
		}
		if (pendingSpan == null) {
			// Find a suitable place for this new widget
			xyInScreen = workspace.findVacantCell(screen, span[0], span[1]);
			// This is the same cyclic search over the other screens as in placeGoWidget. A full
			// miss leaves info.index unchanged and falls through to the no-room prompt, with
			// widgetAddStatus 1.
			if (xyInScreen[0] == -1 && xyInScreen[1] == -1 && autoPlaceEnabled && workspace.getScreenCount() > 1) {
				int count = workspace.getScreenCount();
				for (int index = 0; index < count; index++) {
					screen++;
					if (screen >= workspace.getScreenCount()) {
						screen = 0;
					}
					xyInScreen = workspace.findVacantCell(screen, span[0], span[1]);
					if (xyInScreen[0] != -1 && xyInScreen[1] != -1) {
						break;
					}
				}
				if (screen != info.index) {
					workspace.getScreenScroller().gotoScreen(screen, 50, true);
					info.index = screen;
				}
			}
		} else {
			xyInScreen = cellAtDropPoint(pendingSpan, screen, span);
			pendingSpan = null;
		}
		// The pending fields keep the placement so message 103 can finish it after the no-room
		// dialog.
		pendingProviderInfo = widgetInfo;
		pendingBindFlag = bindFlag;
		pendingWidgetInfo = info;
		pendingWidgetId = appWidgetId;
		if (xyInScreen[0] == -1 && xyInScreen[1] == -1) {
			info.cellX = 0;
			info.cellY = 0;
			widgetAddStatus = 1;
			LayerManager.getInstance().showPopupDialog(R.string.no_room_add_widget, -1, 103);
		} else {
			info.cellX = xyInScreen[0];
			info.cellY = xyInScreen[1];
			addPendingAppWidget(true);
		}
	}

	private void addPendingAppWidget(boolean needAnim) {
		if (pendingWidgetInfo != null) {
			// The widget intent records the provider component. The store entry is written only
			// with the bind flag; the view is shown either way.
			pendingWidgetInfo.widgetIntent = new Intent();
			pendingWidgetInfo.widgetIntent.setComponent(pendingProviderInfo.provider);
			if (pendingBindFlag) {
				LauncherApplication.getDataManager().getWorkspaceStore().addItemToScreen(pendingWidgetInfo, pendingWidgetInfo.index, pendingWidgetInfo.cellX,
						pendingWidgetInfo.cellY);
			}
			// Without a host, for example after onDestroy, no view is created and the item is only
			// persisted.
			if (appWidgetHost != null) {
				AppWidgetHostView hostView = appWidgetHost.createView(getApplication(), pendingWidgetInfo.widgetId,
						pendingProviderInfo);
				hostView.setAppWidget(pendingWidgetInfo.widgetId, pendingProviderInfo);
				hostView.setTag(pendingWidgetInfo);
				pendingWidgetInfo.hostView = hostView;
			}
			if (pendingWidgetInfo.hostView != null) {
				int spanX = pendingWidgetInfo.spanX;
				int spanY = pendingWidgetInfo.spanY;
				// The size notifier gets the widget's id and span, and the add animation runs only
				// when needAnim is set.
				NewWidgetSizeNotifier longpressListener = new NewWidgetSizeNotifier(this,
						pendingProviderInfo.provider, spanX, spanY);
				longpressListener.appWidgetId = pendingWidgetInfo.widgetId;
				Animation anim = needAnim ? WorkspaceScene.createAddAnimation() : null;
				workspace.addWidgetView(pendingWidgetInfo.hostView, pendingWidgetInfo, longpressListener, anim);
			}
			// pendingWidgetId is kept; only provider and item info are cleared.
			pendingProviderInfo = null;
			pendingWidgetInfo = null;
		}
	}

	private void addWidgetToScreen() {
		// The saved page must exist or be the one right after the last page, and must be fewer
		// than 9 past the screen count.
		if (pendingScreenIndex >= 0 && pendingScreenIndex <= workspace.getChildCount()
				&& pendingScreenIndex - workspace.getScreenCount() < 9) {
			// The page right after the last one is created in the store and on the workspace
			// first.
			if (pendingScreenIndex == workspace.getChildCount()) {
				LauncherApplication.getDataManager().getWorkspaceStore().addScreen(-1, true);
				workspace.addScreen(-1, false);
			}
			int[] span = WorkspaceUtils.computeCellSpan(pendingProviderInfo.minWidth, pendingProviderInfo.minHeight,
					workspace.getLayoutMetrics());
			int[] xyInScreen = workspace.findVacantCell(pendingScreenIndex, span[0], span[1]);
			// With no free cell the widget goes to 0,0 without the no-room dialog; this path has
			// no confirmation step.
			if (xyInScreen[0] == -1 && xyInScreen[1] == -1) {
				xyInScreen[0] = 0;
				xyInScreen[1] = 0;
			}
			LauncherAppWidgetInfo info = new LauncherAppWidgetInfo(pendingWidgetId);
			info.index = pendingScreenIndex;
			info.cellX = xyInScreen[0];
			info.cellY = xyInScreen[1];
			info.spanX = span[0];
			info.spanY = span[1];
			info.angle = 0;
			LayoutMetrics metrics = LayoutMetrics.getInstance(this);
			if (metrics != null && metrics.cellWidth > 0 && metrics.cellHeight > 0) {
				info.width = span[0] * metrics.cellWidth;
				info.height = span[1] * metrics.cellHeight;
			}
			pendingWidgetInfo = info;
			addPendingAppWidget(false);
		}
	}

	private void handleWidgetBound(Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				// A reload replaces the old view; otherwise the widget is placed as new.
				if (reloadingWidget) {
					addWidgetAfterBind(appWidgetId);
				} else {
					addWidgetAtScreen(appWidgetId, true);
				}
			}
		}
	}

	private boolean isSoftInputHidden() {
		// True when the input method is not in fullscreen (extract) mode.
		return !((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isFullscreenMode();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// LayerManager sees each key first, and back is swallowed while the smart indicator
		// reports getAppWidgetManager().
		if (!LayerManager.getInstance().dispatchKeyEvent(event) && (keyCode != KeyEvent.KEYCODE_BACK || !smartIndicator.isBusy())) {
			// First press of Menu: when no widget layer, layer 36 or folder dialog shows, the
			// drawer's dock toggles if the drawer is open. handled becomes false only when no
			// menu, busy state or popup shows, which lets the system open the menu and reach
			// onMenuOpened.
			if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
				if (glWidgetLayer.getVisibility() != GLView.VISIBLE && !layerManager.isLayerShowing(36)
						&& userFolderDialog.getVisibility() != GLView.VISIBLE) {
					if (appdrawer.isVisible()) {
						appdrawer.toggleDockExpanded();
					}
					if (!smartIndicator.isMenuShowing() && !smartIndicator.isBusy() && !workspace.isBusy() && !popupMenuLayer.isVisible()) {
						handled = false;
					}
				}
			} else {
				// Other keys go to the superclass first. Unhandled keys type into searchText
				// through TextKeyListener, Enter excluded; any non-empty text starts a search, and
				// the Search key starts a global search.
				handled = super.onKeyDown(keyCode, event);
				if (!handled && isSoftInputHidden() && keyCode != KeyEvent.KEYCODE_ENTER
						&& TextKeyListener.getInstance().onKeyDown(overlayedView, searchText, keyCode, event)
						&& searchText != null && searchText.length() > 0) {
					// something meaningful was typed, so begin a search
					handled = onSearchRequested();
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					startSearch(null, false, null, true);
				}
			}
		}
		return handled;
	}

	@Override
	public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData,
			boolean globalSearch) {
		notifyLayerState(2, true);
		String query;
		if (initialQuery == null) {
			// Use any text typed in the launcher as the initial query
			query = getSearchText();
			clearSearchText();
		} else {
			query = initialQuery;
		}
		Bundle searchData;
		if (appSearchData == null) {
			searchData = new Bundle();
			searchData.putString("source", "launcher-search");
		} else {
			searchData = appSearchData;
		}
		// isSearchAllowed always returns true, so the search is always global.
		boolean global = isSearchAllowed() ? true : globalSearch;
		((SearchManager) getSystemService(Context.SEARCH_SERVICE)).startSearch(query, selectInitialQuery,
				getComponentName(), searchData, global);
	}

	private boolean isSearchAllowed() {
		return true;
	}

	/**
	 * 获取搜索的text
	 */
	private String getSearchText() {
		return searchText.toString();
	}

	/**
	 * 清除搜索的text
	 */
	private void clearSearchText() {
		searchText.clear();
		searchText.clearSpans();
		Selection.setSelection(searchText, 0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// isRestoreDefault always returns false, so the saved state is always restored.
		if (!isRestoreDefault()) {
			super.onRestoreInstanceState(savedInstanceState);
		} else {
			saveRestoreDefault(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (lightweightMode) {
			super.onSaveInstanceState(outState);
		} else {
			// The current screen is saved so a widget add after recreation targets the same page.
			pendingScreenIndex = workspace.getCurrentScreen();
			outState.putInt("add_item_screen_index", workspace.getCurrentScreen());
			super.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onBackPressed() {
		// LayerManager sees Back first. Then, in order: app selector, icon replace list, dock,
		// smart menu, preview, expanded dock, full-screen widget layer, search, theme mix exit,
		// popup menu, folder dialog, workspace, drawer; the first that applies takes it.
		if (layerManager == null || !layerManager.dispatchBackPressed(false)) {
			if (folderSelectView != null && folderSelectView.getVisibility() == GLView.VISIBLE) {
				folderSelectView.onBackKey();
			} else if (iconReplaceView != null && iconReplaceView.getVisibility() == View.VISIBLE) {
				iconReplaceView.toggleThemeList();
			} else if (!dock.onBackKey()) {
				if (smartIndicator.isMenuShowing()) {
					smartIndicator.dismissMenu(true);
				} else if (previewScene.isVisible()) {
					previewScene.onBackKeyPressed();
				} else if (dock.isDockShown() && dock.isExpanded()) {
					dock.setExpanded(false);
				} else if (!closeTopLayer(true)) {
					if (searchView != null && searchView.getVisibility() == GLView.VISIBLE) {
						searchView.hide();
					} else if (ThemeMixManager.getInstance().isAttached()) {
						ThemeMixManager.getInstance().showExitConfirm(this);
					} else if (popupMenuLayer.isVisible()) {
						popupMenuLayer.onBackKeyPressed();
					} else if (userFolderDialog.getVisibility() == GLView.VISIBLE) {
						// A closing folder dialog is left to finish instead of being hidden twice.
						if (!userFolderDialog.isClosing()) {
							userFolderDialog.hideDialog(true);
						}
					} else if (workspace.isVisible()) {
						workspace.onBackKeyPressed();
					} else if (isLayerShowing(306)) {
						appdrawer.onBackKeyPressed();
					}
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Object sender, int msgId, int param, Object... objs) {
		// Every message returns false. mode is only used by message 6025.
		int mode = -1;
		switch (msgId) {
		case 37:
			if (objs != null && objs.length > 0) {
				// objs[1] holds an action id as text; a non-zero id runs that internal action.
				// Otherwise objs[0], when an Intent, is launched with full-screen source bounds.
				int actionId = Integer.valueOf(objs[1].toString());
				if (actionId != 0) {
					handleInternalAction(actionId, false, false);
					break;
				}
				if (objs[0] instanceof Intent) {
					Intent intent = (Intent) objs[0];
					intent.setSourceBounds(new Rect(0, 0, LauncherApplication.getScreenWidth(), LauncherApplication.getScreenHeight()));
					startIntent(intent, null);
				}
			}
			break;
		case 103:
			if (objs != null && objs.length > 0) {
				// The answer of the no-room dialog: yes finishes the waiting go widget (status 2)
				// or app widget (status 1); no drops the pending provider and item. The status
				// goes back to 0 either way.
				if ((Boolean) objs[0]) {
					if (widgetAddStatus == 2) {
						addPendingWidget();
					} else if (widgetAddStatus == 1) {
						addPendingAppWidget(true);
					}
				} else {
					pendingProviderInfo = null;
					pendingWidgetInfo = null;
				}
			}
			widgetAddStatus = 0;
			break;
		case 204:
			if (goWidgetManager != null) {
				// Go widgets are cleared before the activity finishes.
				goWidgetManager.clearWidgets();
				goWidgetManager.cleanup();
			}
			finish();
			break;
		case 205:
			// Only when not in full-screen mode: the window mode from objs[0] is applied and the
			// GL view moves down by the status bar height.
			if (!fullScreen) {
				super.setFullScreen((Boolean) objs[0]);
				statusBarHeight = getStatusBarHeight();
				getGlContentView().setTranslateY(getStatusBarStaticHeight());
			}
			break;
		case 206:
			// All widget hosts are deleted and the restore-default flag is stored.
			LauncherAppWidgetHost.deleteAllHosts();
			saveRestoreDefault(true);
			break;
		case 209:
			checkUpdate();
			break;
		case 212:
			// The session helper is created on first use and kept for onResume and onDestroy.
			if (sessionHelper == null) {
				sessionHelper = new SessionHelper(this);
			}
			sessionHelper.startSession();
			break;
		case 213:
			refreshSmartIndicator();
			break;
		case 215:
			if (objs != null && objs.length > 0) {
				// An Integer pair is a new cell size; a String with an Integer is a new icon theme
				// and its id.
				if (objs[0] instanceof Integer) {
					updateScreenCell(((Integer) objs[0]).intValue(), ((Integer) objs[1]).intValue());
					break;
				}
				if (objs[0] instanceof String) {
					updateThemeCell((String) objs[0], ((Integer) objs[1]).intValue());
				}
			}
			break;
		case 227:
			if (objs != null && objs.length > 0) {
				setEditState(((Boolean) objs[0]).booleanValue());
			}
			break;
		case 228:
			showLayerView(param, objs != null && objs.length > 0 ? (GLView) objs[0] : null);
			break;
		case 232:
			runOnUiThread(new MessageUiTask(this, objs));
			break;
		case 234:
			// The loading dialog is created on first use; message 235 dismisses and drops it.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setMessageId(R.string.is_loading);
			}
			loadingDialog.show();
			break;
		case 235:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			break;
		case 236:
			if (objs != null && objs.length > 0 && objs[0] instanceof Integer) {
				handleInternalAction(((Integer) objs[0]).intValue(), false, false);
			}
			break;
		case 239:
			// Param 0 stops the union service flag before the pages refresh.
			if (param == 0) {
				UnionService.setRunning(false);
			}
			refreshPanels();
			break;
		case 241:
			showManualsUpdateDialog();
			break;
		case 242:
			if (objs != null && objs.length > 0) {
				startWidgetReload((LauncherAppWidgetInfo) objs[0], (View) objs[1]);
			}
			break;
		case 244:
			releaseContext(this);
			break;
		case 1131:
			// Each gesture message reports its own event and runs the gesture setting with the
			// matching id: 1131 uses 2, 1132 uses 3, 1133 uses 4, 1134 uses 5, 1138 uses 8, 1140
			// uses 9, 1146 uses 10 and 1147 uses 11.
			com.elrilia.nextlauncher.update.StatsReporter.report(getApplicationContext(), "scr_101", null);
			actionInfo = loadActionInfo(2);
			runAction(actionInfo, false);
			break;
		case 1132:
			com.elrilia.nextlauncher.update.StatsReporter.report(getApplicationContext(), "scr_102", null);
			actionInfo = loadActionInfo(3);
			runAction(actionInfo, false);
			break;
		case 1133:
			com.elrilia.nextlauncher.update.StatsReporter.report(getApplicationContext(), "scr_105", null);
			actionInfo = loadActionInfo(4);
			runAction(actionInfo, false);
			break;
		case 1134:
			com.elrilia.nextlauncher.update.StatsReporter.report(getApplicationContext(), "scr_106", null);
			actionInfo = loadActionInfo(5);
			runAction(actionInfo, false);
			break;
		case 1137: {
			// An image is picked for request 200, whose result goes to the crop screen.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			try {
				startActivityForResult(intent, 200);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 1138:
			com.elrilia.nextlauncher.update.StatsReporter.report(getApplicationContext(), "scr_103", null);
			actionInfo = loadActionInfo(8);
			runAction(actionInfo, false);
			break;
		case 1140:
			actionInfo = loadActionInfo(9);
			runAction(actionInfo, false);
			break;
		case 1146:
			actionInfo = loadActionInfo(10);
			runAction(actionInfo, false);
			break;
		case 1147:
			actionInfo = loadActionInfo(11);
			runAction(actionInfo, false);
			break;
		case 1149:
			// The home gesture runs unless it is an intent (type 8) that opens this package's own
			// main activity. It also needs a navigation bar, unless it is internal action 2.
			actionInfo = loadActionInfo(1);
			if (actionInfo != null && (actionInfo.actionType != 8 || actionInfo.intentUri == null
					|| !actionInfo.intentUri.contains(getPackageName() + "/.MainActivity")
							&& !actionInfo.intentUri.contains(getPackageName() + ".patch.MainActivity"))) {
				boolean checked = WindowHelper.hasNavigationBar(this);
				boolean isInternalAction = actionInfo.actionType == -1 && actionInfo.actionCode == 2;
				if (!checked && !isInternalAction) {
					break;
				}
				runAction(actionInfo, false, true);
			}
			break;
		case 2002:
			if (objs != null && objs.length > 0 && objs[0] instanceof Integer) {
				// objs[0] sets the shortcut request code read later by addShortcutFromIntent.
				pendingActionId = (Integer) objs[0];
			}
			pickShortcut();
			break;
		case 2003:
			pickAppWidget();
			break;
		case 2007: {
			WidgetItem pickInfo = (WidgetItem) objs[0];
			// Item types 1 to 3 are go widgets. Type 2 uses a copy of the layout with the theme of
			// its source, and type 3 is dropped at point 0,0. Types 1 and 2 take the drop point
			// from objs[1] when present.
			if (pickInfo.itemType == 1) {
				GoWidgetLayoutInfo styleInfo = pickInfo.layoutInfo;
				pendingGoWidgetItem = pickInfo.pluginInfo;
				if (objs.length >= 2) {
					int[] cell = (int[]) objs[1];
					pendingSpan = WorkspaceUtils.computeClampedPosition(cell[0], cell[1], styleInfo.spanX, styleInfo.spanY, workspace.getLayoutMetrics());
				}
				requestAddGoWidget(styleInfo);
				break;
			}
			if (pickInfo.itemType == 2) {
				GoWidgetLayoutInfo styleInfo = pickInfo.layoutInfo.copy();
				if (pickInfo.sourceInfo != null) {
					styleInfo.theme = pickInfo.sourceInfo.packageName;
					styleInfo.themeId = pickInfo.sourceInfo.layoutId;
				}
				pendingGoWidgetItem = pickInfo.pluginInfo;
				if (objs.length >= 2) {
					int[] cell = (int[]) objs[1];
					pendingSpan = WorkspaceUtils.computeClampedPosition(cell[0], cell[1], styleInfo.spanX, styleInfo.spanY, workspace.getLayoutMetrics());
				}
				requestAddGoWidget(styleInfo);
				break;
			}
			if (pickInfo.itemType == 3) {
				GoWidgetLayoutInfo styleInfo = pickInfo.layoutInfo;
				pendingGoWidgetItem = pickInfo.pluginInfo;
				pendingSpan = new int[] { 0, 0 };
				requestAddGoWidget(styleInfo);
				break;
			}
			// Anything else is a system widget: a drop point is kept when given, an id is
			// allocated and bound. When binding needs the user's permission, request 14 asks
			// first; otherwise configureWidget goes on at once.
			reloadingWidget = false;
			if (objs.length >= 2) {
				int[] cell = (int[]) objs[1];
				int[] span = WorkspaceUtils.computeCellSpan(pickInfo.providerInfo.minWidth, pickInfo.providerInfo.minHeight, workspace.getLayoutMetrics());
				pendingSpan = WorkspaceUtils.computeClampedPosition(cell[0], cell[1], span[0], span[1], workspace.getLayoutMetrics());
			}
			int appWidgetId = appWidgetHost.allocateAppWidgetId();
			if (!getAppWidgetManager().bindAppWidgetIdIfAllowed(appWidgetId, pickInfo.providerInfo.provider)) {
				LauncherApplication.sendMessage(307, this, 1150, 0, new Object[] { null });
				Intent intent = new Intent();
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_BIND);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, pickInfo.providerInfo.provider);
				pendingWidgetId = appWidgetId;
				startActivityForResultSafely(intent, 14);
				break;
			}
			configureWidget(appWidgetId);
			break;
		}
		case 2008: {
			Intent intent = new Intent("android.settings.SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startIntent(intent, null, null);
			break;
		}
		case 3062:
			removeSearchView();
			break;
		case 6025:
			if (objs != null && objs.length > 0 && objs[0] instanceof Integer) {
				mode = (Integer) objs[0];
			}
			// Mode 0 opens the drawer and mode 1 the dock's widget tab; other modes only set the
			// lite debug flag.
			if (mode == 0) {
				showAppdrawer();
				break;
			}
			if (mode == 1) {
				openWidgetTab();
				break;
			}
			if (LiteConfig.isLite) {
				com.elrilia.nextlauncher.lite.LauncherHelper.setDebugFlag(true);
			}
			break;
		case 32004:
			multiIndicator.setVisibility(GLView.VISIBLE);
			break;
		default:
			break;
		}
		return false;
	}

	private void removeSearchView() {
		// The view is removed from the tree and disposed; showSearch inflates a new one next time.
		if (searchView != null) {
			topGlContainer.removeViewInLayout(searchView);
			searchView.dispose();
			searchView = null;
		}
	}

	private void setEditState(boolean state) {
	}

	private void showLayerView(int layer, GLView view) {
	}

	private void saveRestoreDefault(boolean restore) {
		// Stored in "restore_default" for isRestoreDefault, which does not read it.
		SharedPreferences.Editor editor = getSharedPreferences("restore_default", 0).edit();
		editor.putBoolean("restore_default_state", restore);
		editor.commit();
	}

	private boolean isRestoreDefault() {
		return false;
	}

	public void runAction(GestureSetting info, boolean needAnim) {
		runAction(info, needAnim, false);
	}

	public void runAction(GestureSetting info, boolean needAnim, boolean fromHome) {
		if (info != null) {
			// While a theme mix is attached, no action runs and a toast shows.
			if (ThemeMixManager.getInstance().isAttached()) {
				ToastHelper.show(R.string.mix_theme_request_exit_tips);
			} else {
				// Type -1 is an internal action, type 1 an intent URI launched with full-screen
				// source bounds, type 8 an intent URI launched without bounds. A URI that does not
				// parse is ignored.
				switch (info.actionType) {
				case -1:
					handleInternalAction(info.actionCode, needAnim, fromHome);
					break;
				case 1: {
					String uri = info.intentUri;
					if (uri != null && uri.length() > 0) {
						try {
							Intent intent = Intent.parseUri(uri, 0);
							intent.setSourceBounds(new Rect(0, 0, LauncherApplication.getScreenWidth(), LauncherApplication.getScreenHeight()));
							startIntent(intent, null);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				case 8: {
					String uri = info.intentUri;
					if (uri != null && uri.length() > 0) {
						try {
							startIntent(Intent.parseUri(uri, 0), null);
						} catch (URISyntaxException e) {
						}
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

	private boolean needsManualsUpdate(String packageName, float version) {
		// Ignores both arguments and follows the union service running flag.
		return UnionService.isRunning();
	}

	private void showManualsUpdateDialog() {
		Resources res = getResources();
		AlertDialog.Builder builder = new com.elrilia.component.dialog.ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(res.getString(R.string.tips));
		builder.setCancelable(true);
		String message = res.getString(R.string.has_new_manuals);
		String update = res.getString(R.string.update);
		String remindNext = res.getString(R.string.remind_next);
		builder.setMessage(message);
		builder.setPositiveButton(update, new ManualsUpdateClickListener(this));
		builder.setNegativeButton(remindNext, new ManualsRemindLaterClickListener(this));
		builder.setOnCancelListener(new ManualsCancelListener(this));
		builder.show();
	}

	final void launchProductManuals() {
		// When the package has no launch intent, startActivity gets null and the exception is
		// printed.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.elrilia.nextlauncher.productmanuals");
		if (launchIntent != null) {
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			startActivity(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkMarketAccount() {
		boolean hasAccount = false;
		// With the market app installed, the result is true when an account of type "com.google"
		// exists, and a toast asks for one otherwise. Without the market app the result is false
		// and the toast text depends on DeviceInfo.getUidAsInt.
		if (AppUtils.isMarketInstalled(this)) {
			Account[] accounts = AccountManager.get(this).getAccounts();
			for (Account account : accounts) {
				android.util.Log.d("account", account.type);
				if (account.type != null && account.type.compareToIgnoreCase("com.google") == 0) {
					hasAccount = true;
					break;
				}
			}
			if (!hasAccount) {
				Toast.makeText(this, getResources().getString(R.string.add_playmarket_account), Toast.LENGTH_SHORT)
						.show();
			}
			return hasAccount;
		}
		if (DeviceInfo.getUidAsInt(this) == 201) {
			Toast.makeText(this, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
		}
		return hasAccount;
	}

	private void handleInternalAction(int action, boolean needAnim, boolean fromHome) {
		switch (action) {
		case 2:
			// Action 2: message 32007 goes to target 305 and the pages refresh.
			LauncherApplication.sendMessage(305, this, 32007, 0, new Object[0]);
			settingScreenInfo.getMainScreen();
			workspace.refreshPages();
			break;
		case 4:
			showLayer(3, true, new Object[] { Integer.valueOf(3), Integer.valueOf(0) });
			break;
		case 5:
			showLayer(306, true, (Object[]) null);
			break;
		case 6:
			try {
				// Action 6 shows the status bar again for now, without changing the stored
				// setting, and moves the GL view back to 0.
				if (fullScreen) {
					super.setFullScreen(false);
					statusBarHeight = getStatusBarHeight();
					getGlContentView().setTranslateY(0);
				}
				WindowHelper.restoreSystemUi(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 7: {
			// Actions 7 and 9 invert the stored status bar and dock settings; the change comes
			// back through onValueChanged.
			boolean enabled = LauncherApplication.getSettingsManager().getSceneConfig().isStatusBarShown();
			settingScreenInfo.setShowStatusBar(!enabled, true);
			break;
		}
		case 9: {
			boolean hidden = settingScreenInfo.isDockHidden();
			settingScreenInfo.setHideDock(!hidden, true);
			break;
		}
		case 10:
			LauncherApplication.getDefaultShortcutSource().lockScreen();
			break;
		case 11:
			LauncherApplication.sendMessage(-1, this, 2008, 0, new Object[] { null });
			break;
		case 12:
			break;
		case 13: {
			Intent intent = new Intent(this, DeskSettingSceneMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case 14:
			toggleDock();
			break;
		case 15: {
			Intent intent = new Intent(getApplicationContext(), DiyGestureRecogniser.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		case 16:
			cleanConfig.setSmartIndicator(!cleanConfig.isSmartIndicatorEnabled(), true);
			break;
		case 17:
			SceneDockManager.getInstance(getContext()).openThemeStore(getContext(), "200", false);
			break;
		case 18:
			LayerManager.getInstance().showWidgetPick(0);
			break;
		case 19: {
			// Lite build: the upgrade dialog receives the icon edit task to run; otherwise it runs
			// at once.
			Runnable runnable = new IconEditTask(this);
			if (LiteConfig.isLite) {
				com.elrilia.nextlauncher.lite.LiteDialogHelper.showUpgradeDialog((LauncherSceneActivity) LauncherApplication.getActivity(), runnable, 3,
						"icon_edit");
				break;
			}
			runnable.run();
			break;
		}
		case 21:
			LayerManager.getInstance().showIconEdit(1);
			break;
		case 22:
			// Setting state 2 stops showAppdrawer from opening the drawer. If no tip is shown now,
			// mixTipPending lets showPendingMixTip() show it later.
			SceneDockManager.getInstance(this).getActionStates().put("com.evrotia.intent.action.SCREENEFFECT", 2);
			if (LauncherApplication.getRenewalManager().isFuncAvailable(R.string.new_feature_effect_mix_tips)) {
				LayerManager.getInstance().showEffectMix();
				break;
			}
			WindowHelper.hideSystemUi(this);
			mixTipPending = true;
			break;
		case 23:
			// Action 23 switches the dock to its other line.
			dock.switchLine();
			break;
		case 24:
			startIntent(IntentHelper.getDialIntent(this), null);
			break;
		case 25:
			startIntent(new Intent("com.evrotia.intent.action.CONTACT"), null);
			break;
		case 26:
			startIntent(new Intent("com.evrotia.intent.action.SMS"), null);
			break;
		case 27:
			startIntent(IntentHelper.getBlankIntent(this, getPackageManager()), null);
			break;
		case 28:
			// The manuals app opens from the market when missing and an account exists. An update
			// dialog shows when the union service runs; otherwise the app launches.
			if (!AppUtils.isPackageInstalled(this, "com.elrilia.nextlauncher.productmanuals")) {
				if (checkMarketAccount()) {
					AppUtils.openVendingUriWithToast(this, "market://details?id=com.elrilia.nextlauncher.productmanuals");
				}
				break;
			}
			if (needsManualsUpdate("com.elrilia.nextlauncher.productmanuals", 1.1f)) {
				showManualsUpdateDialog();
				break;
			}
			launchProductManuals();
			break;
		case 29:
			LayerManager.getInstance().showIconEdit(3);
			break;
		case 30: {
			GLView view = getLayer(5);
			// Page 2 of the dock opens only when layer 5 is a DockScene.
			if (view instanceof DockScene) {
				((DockScene) view).openPage(2, null);
			}
			break;
		}
		case 31: {
			Intent intent = new Intent("android.settings.SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 34: {
			AlertDialog.Builder builder = new com.elrilia.component.dialog.ThemedDialogBuilder((GLActivity) LauncherApplication.getActivity());
			builder.setTitle(getString(R.string.attention_title));
			builder.setMessage(getString(R.string.switch_classic_mode_confirm));
			builder.setPositiveButton(getString(R.string.ok), new SwitchClassicModeClickListener(this));
			builder.show();
			break;
		}
		case 39:
			android.util.Log.i("sample.user", " open search UI.......");
			// Reads gestureId from the last loaded actionInfo to choose which event to report.
			if (actionInfo.gestureId == 3) {
				com.elrilia.nextlauncher.update.StatsReporter.report(getApplicationContext(), "nsch_001_1", "1");
			} else {
				com.elrilia.nextlauncher.update.StatsReporter.report(getApplicationContext(), "nsch_001_2", "2");
			}
			showSearch();
			break;
		case 40:
			LayerManager.getInstance().showIconEdit(0);
			break;
		default:
			// Unknown action codes, 12 excluded, show the "not supported" toast.
			Toast.makeText(this, R.string.not_support_next_shortcut, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public void showSearch() {
		// A new search view is inflated and added only when none exists or the current one is
		// hidden.
		if (searchView == null || !searchView.isVisible()) {
			searchView = (SearchContainerView) glInflater.inflate(R.layout.search, null);
			topGlContainer.addView(searchView);
			searchView.show(true);
		}
	}

	@Override
	public long getLayerId() {
		return -1L;
	}

	public DragController getDragController() {
		return null;
	}

	private GestureSetting loadActionInfo(int action) {
		// The loaded setting is also kept in actionInfo, which internal action 39 reads.
		actionInfo = LauncherApplication.getSettingsManager().getGestureSetting(action);
		return actionInfo;
	}

	private void pickShortcut() {
		Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.title_select_shortcut));
		startActivityForResultSafely(intent, 7);
	}

	private void pickAppWidget() {
		// The id is allocated before the picker opens and kept in pendingWidgetId, so a cancel can
		// delete it.
		int appWidgetId = appWidgetHost.allocateAppWidgetId();
		pendingWidgetId = appWidgetId;
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		startActivityForResultSafely(intent, 9);
	}

	public void requestAddGoWidget(GoWidgetLayoutInfo styleInfo) {
		addGoWidget(styleInfo);
	}

	public com.elrilia.nextlauncher.gowidget.GoWidgetManager getGoWidgetManager() {
		return goWidgetManager;
	}

	@Override
	public AppWidgetHost getWidgetHost() {
		return appWidgetHost;
	}

	@Override
	public void showAppSelector(List apps, int type, int requestCode, FolderChildContainer callback) {
		// Ignored while the selector already shows. Request code 1004 opens it in gesture mode;
		// every other code leaves gesture mode.
		if (folderSelectView.getVisibility() == GLView.GONE) {
			folderSelectView.setVisibility(GLView.VISIBLE);
			folderSelectView.setRequest(type, requestCode);
			if (requestCode != 1004) {
				folderSelectView.exitGestureMode();
			} else {
				folderSelectView.enterGestureMode();
			}
			folderSelectView.show(apps, callback);
			folderSelectView.setClipRect2DEnabled(true);
		}
	}

	@Override
	public void showIconReplace(Object target, int type) {
		// Icons whose shortcut carries the clean-memory action cannot be replaced; a toast says
		// so.
		if (target instanceof IconView && "com.evrotia.intent.action.CLEANMASTER"
				.equals(((ShortcutInfo) ((IconView) target).getTag()).intent.getAction())) {
			Toast.makeText(this, R.string.clean_memory_repace_icon_refuse, Toast.LENGTH_SHORT).show();
		} else {
			// The view is added to the first child of the content root; onIconReplaceHidden
			// removes it from the same parent.
			iconReplaceView = (IconReplaceView) LayoutInflater.from(this).inflate(R.layout.icon_replace_view, null);
			((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).addView(iconReplaceView);
			iconReplaceView.setVisibility(View.GONE);
			iconReplaceView.setSourceType(type);
			iconReplaceView.loadThemes(false, true);
			iconReplaceView.bindView(target);
			iconReplaceView.reload();
			iconReplaceView.postDelayed(new IconReplaceShowTask(this), 360L);
			// Input is held while the view appears: 360 ms plus the 50 ms onTakeAllEvent adds
			// gives 410 ms.
			onTakeAllEvent(360);
			iconReplaceView.showView(true);
		}
	}

	@Override
	public void hideFolderSelectView() {
		// Closing also clears the folder dialog's renaming state.
		folderSelectView.onClosed();
		folderSelectView.setClipRect2DEnabled(false);
		folderSelectView.setVisibility(GLView.GONE);
		userFolderDialog.setRenaming(false);
	}

	public FolderSelectAppViewScene getFolderSelectAppScene() {
		return folderSelectView;
	}

	public FolderSelectAppView getFolderSelectAppView() {
		return folderSelectView;
	}

	public void setTargetIndex(int index) {
		targetIndex = index;
	}

	@Override
	public void onKindChanged(int index) {
		targetIndex = index;
	}

	/**
	 * The renewal (paid function) state changed; nothing on the home screen depends on it.
	 */
	@Override
	public void onChanged() {
	}

	/**
	 * A folder's content changed: open folder views and the pages show it.
	 */
	@Override
	public void onFolderChanged() {
		refreshPanels();
	}

	private boolean closeTopLayer(boolean backKey) {
		String packageKey = null;
		boolean closed;
		// Only a visible full-screen widget layer counts. The widget may handle the close itself
		// through onDeactivate; otherwise its view is shown again, the layer hidden, the dock
		// shown and the workspace restored. The result is true whenever the layer was visible.
		if (glWidgetLayer.getVisibility() != GLView.VISIBLE) {
			closed = false;
		} else {
			boolean deactivated = fullWidget != null && fullWidget.onDeactivate(backKey, null);
			if (!deactivated) {
				GLView contentView;
				if (fullWidget != null) {
					contentView = fullWidget.getContentView();
				} else {
					contentView = null;
				}
				if (contentView != null) {
					contentView.setVisibility(GLView.VISIBLE);
					packageKey = ((LauncherAppWidgetInfo) contentView.getTag()).widgetIntent.getComponent().getPackageName();
				}
				glWidgetLayer.hide(packageKey);
				dock.showDock();
				workspace.hideFullScreenWidget(contentView);
			}
			closed = true;
		}
		return closed;
	}

	/**
	 * 获取状态栏高度
	 */
	@Override
	protected void onGetStatusBarStaticHeight(int staticHeight) {
		// The first height report applies the full-screen flag that onCreate could not apply yet.
		if (!statusBarInitialized) {
			setFullScreen(fullScreen);
		}
		statusBarInitialized = true;
		statusBarHeight = staticHeight;
		if (trashLayer != null) {
			trashLayer.setTopOffset(fullScreen ? getStatusBarStaticHeight() : 0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A refresh requested through the static flag runs at the next onResume.
		if (newIntentPending) {
			needsRefresh = true;
			newIntentPending = false;
		}
		if (billingManager != null) {
			billingManager.checkLicense();
		}
		handlePendingIntent(intent);
		// The debug notification extra shows the send-log dialog.
		if (intent.getBooleanExtra("com.elrilia.nextlauncher.debugmodel.notification.click", false)) {
			showDebugNotificationDialog();
		}
		if (billingManager != null) {
			billingManager.checkLicense();
		}
	}

	private void addWidgetFromPackage(String pkg, int type) {
		ArrayList plugins = LauncherApplication.getWidgetListManager().getWidgets();
		if (plugins != null && plugins.size() > 0) {
			for (GoWidgetPluginInfo plugin : (ArrayList<GoWidgetPluginInfo>) plugins) {
				// Each layout of a matching plugin with the requested style type is added 50 ms
				// later on the GL thread, unless a folder dialog is closing. Several matches give
				// several adds.
				if (plugin.providerInfo.provider.getPackageName().equals(pkg)) {
					for (GoWidgetLayoutInfo item : (ArrayList<GoWidgetLayoutInfo>) goWidgetManager.getLayouts(plugin)) {
						if (item.styleType == type && !isFolderDialogShown()) {
							needsRefresh = true;
							GLContentView.postToGLThreadDelayed(new AddPluginWidgetTask(this, plugin, item), 50L);
						}
					}
				}
			}
		}
	}

	private boolean isFolderDialogShown() {
		// True only while the folder dialog is visible and closing.
		return userFolderDialog.isVisible() && userFolderDialog.isClosing();
	}

	void resumeDisplay() {
		// Skipped during a drag. Otherwise each layer handles the home key in turn; window
		// visibility is passed on so handlers can tell whether the home screen was on view.
		if (!dragView.isInDrag()) {
			boolean isWindowVisible;
			if (topContainer.getWindowVisibility() == View.VISIBLE) {
				isWindowVisible = true;
			} else {
				isWindowVisible = false;
			}
			if (iconReplaceView != null && iconReplaceView.getVisibility() == View.VISIBLE) {
				iconReplaceView.hide();
			}
			if (layerManager != null) {
				layerManager.dispatchBackPressed(false);
			}
			// After the layer manager and full-screen widget, an expanded dock collapses first; a
			// showing smart menu is dismissed before the drawer or preview handle the key.
			if (!closeTopLayer(false) && dock.isVisible()) {
				if (dock.isExpanded()) {
					dock.setExpanded(false);
				} else if (!smartIndicator.isMenuShowing() && !smartIndicator.isMenuHiding()) {
					if ((!folderSelectView.isVisible() || !folderSelectView.onHomeKey(isWindowVisible))
							&& (!userFolderDialog.isVisible() || !userFolderDialog.closeAfterEdit(isWindowVisible))) {
						if (appdrawer.isVisible()) {
							appdrawer.onHomeKeyPressed(isWindowVisible);
						} else if (popupMenuLayer.isVisible()) {
							popupMenuLayer.onHomeKeyPressed(isWindowVisible);
						} else if (previewScene.isVisible()) {
							previewScene.onHomeKeyPressed(isWindowVisible);
						} else if (workspace.isVisible()) {
							workspace.onHomeKeyPressed(isWindowVisible);
						} else if (searchView != null && searchView.getVisibility() == GLView.VISIBLE) {
							searchView.hide();
						}
					}
				} else if (smartIndicator.isMenuShowing()) {
					smartIndicator.dismissMenu(true);
					if (appdrawer.isVisible()) {
						appdrawer.onHomeKeyPressed(isWindowVisible);
					} else if (previewScene.isVisible()) {
						previewScene.onHomeKeyPressed(isWindowVisible);
					}
				}
			}
		}
	}

	private void checkUpdate() {
		// Needs a network connection and a mounted SD card; without a network a dialog offers the
		// network settings.
		if (DeviceInfo.isNetworkConnected(this)) {
			if (!com.elrilia.util.FileUtil.isSdCardMounted()) {
				Toast.makeText(this, R.string.sdcard_cannot_use, Toast.LENGTH_SHORT).show();
			} else {
				updateTask = new UpdateTask(this);
				updateTask.execute(new String[0]);
			}
		} else {
			new com.elrilia.component.dialog.ThemedDialogBuilder(this).setTitle(R.string.cannotconnection)
					.setMessage(R.string.networkunavailible)
					.setPositiveButton(getString(R.string.settings), new NetworkSettingsClickListener(this))
					.setNegativeButton(getString(R.string.cancel), new NetworkCancelClickListener(this)).create()
					.show();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus in full-screen mode applies full screen again and moves the GL view back
		// to 0.
		if (hasFocus && !lightweightMode && settingScreenInfo.isFullScreen()) {
			fullScreen = true;
			super.setFullScreen(true);
			statusBarHeight = getStatusBarHeight();
			getGlContentView().setTranslateY(0);
		}
	}

	@Override
	public void handleGLES20UnsupportedError() {
		Bundle args = new Bundle();
		args.putInt("viewid", -1);
		// The alert carries message id 204, the same id handleMessage handles by clearing widgets
		// and finishing.
		args.putInt("messageid", 204);
		args.putString("alert_message", getResources().getString(R.string.unsupport_opengl20));
		Intent nextIntent = new Intent(this, AlertDialogActivity.class);
		nextIntent.putExtras(args);
		startActivity(nextIntent);
	}

	public void pauseTranslucentSurface() {
		// Only when the stored setting is not translucent: the surface is paused, made RGB_565 and
		// opaque, and a loading dialog shows until resumeTranslucentSurface().
		if (!LauncherApplication.getSettingsManager().getPerformanceState().isHighQualityDrawing()) {
			GLContentView view = glContentView;
			if (view != null && view.isTranslucent()) {
				if (view.isRunning()) {
					view.onPause();
				}
				getWindow().setFormat(PixelFormat.RGB_565);
				view.changePixelFormat(false);
				translucentPaused = true;
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
				}
				loadingDialog.show();
			}
		}
	}

	public void resumeTranslucentSurface() {
		GLContentView view = glContentView;
		// Undoes only what pauseTranslucentSurface() did.
		if (translucentPaused) {
			translucentPaused = false;
			if (view != null && !view.isRunning()) {
				view.onResume();
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	@Override
	public void reCreateSurfaceView() {
		GLContentView oldView = glContentView;
		// The new surface view takes the old one's place at index 0 of the top container.
		super.reCreateSurfaceView(false);
		glContentView = getGlContentView();
		topContainer.removeViewInLayout(oldView);
		topContainer.addView(glContentView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 刷新标签按钮外观
	 */
	private void refreshSmartIndicator() {
		if (multiIndicator != null) {
			multiIndicator.refreshIndicator();
		}
		SmartMenuEditLayer smartMenuEditLayer = (SmartMenuEditLayer) LayerManager.getInstance().getLayer(46);
		if (smartMenuEditLayer != null && smartMenuEditLayer.isVisible()) {
			smartMenuEditLayer.refreshIcons();
		}
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isLoaded() {
		return ready;
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	public void setWallpaperTransparent(boolean makeTransparent) {
	}

	/**
	 * 设置是否显示状态栏
	 */
	public void setNavBarVisible(boolean hasNavBar) {
		WindowHelper.setNavigationBarVisible(hasNavBar, this, settingScreenInfo.isNavBarTransparent());
	}

	private void updateScreenCell(int cellX, int cellY) {
		dock.updateCell(cellX, cellY);
		// The icon cell size changed: every page lays its icons out again.
		WorkspaceIconHelper.refreshSceneIcons(false, workspace);
		IconStyleCache.getInstance(this).onCellSizeChanged(cellX, cellY);
	}

	private void updateThemeCell(String themePackage, int themeId) {
		dock.updateTheme(themePackage, themeId);
		// The icon theme changed: every page takes its icons from the theme again.
		WorkspaceIconHelper.refreshSceneIcons(false, workspace);
		IconStyleCache.getInstance(this).onThemeChanged(themePackage, themeId);
	}

	public NotificationController getNotificationController() {
		return notificationController;
	}

	public LauncherDataManager getDataManager() {
		return appDataManager;
	}

	public IconReplaceView getIconReplaceView() {
		return iconReplaceView;
	}

	@Override
	protected void onStart() {
		if (lightweightMode) {
			super.onStart();
		} else {
			WindowHelper.updateWallpaperDimensions(this);
			if (topGlContainer.getVisibility() != GLView.VISIBLE) {
				LauncherApplication.sendMessage(-1, this, 212, 0, new Object[] { null });
			}
			if (billingManager != null) {
				billingManager.checkLicense();
			}
			super.onStart();
			Typeface face = FontManager.getInstance(this).getCurrentTypeface(this);
			GLView contentGlView = getContentGlView();
			if (contentGlView instanceof GLViewGroup) {
				FontManager.getInstance(this).applyGLTypeface((GLViewGroup) contentGlView, face);
			}
		}
	}

	@Override
	public boolean showProgressDialog(int textId, int count) {
		boolean result;
		// Returns false and shows nothing while a dialog already exists or the activity is
		// finishing.
		if (loadingDialog == null && !isFinishing()) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessageId(textId);
			loadingDialog.setProgress(count);
			loadingDialog.show();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void dismissProgressDialog(int progress) {
		if (loadingDialog != null) {
			// A negative progress, or reaching the count given to showProgressDialog(int, int), dismisses the
			// dialog.
			if (progress < 0) {
				loadingDialog.dismiss();
				loadingDialog = null;
			} else if (progress == loadingDialog.getProgress()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	private void prepareSettings(Context context) {
		new Thread(new PrepareSettingsTask(this, context)).start();
	}

	/**
	 * to show theme changed instructions
	 */
	final void showThemeChangedInstructions() {
		PreferenceUtil spf = PreferenceUtil.getInstance();
		// The target is read once and removed; target 2 shows the update instructions layer.
		spf.init(getContext(), 0, "sharedPrefrences_default_name");
		int targetType = spf.getInt("show_theme_changed_target", 0);
		spf.remove("show_theme_changed_target");
		if (targetType == 2) {
			if (LauncherApplication.getThemeManager().shouldUpdateTheme()) {
				UpdateInstructionsLayer.show(this);
			} else {
				UpdateInstructionsLayer.show(this);
			}
		}
	}

	@Override
	public Resources getResources() {
		com.elrilia.framework.LanguageManager languageManager = com.elrilia.framework.LanguageManager.peekInstance();
		Resources result;
		// Plugin language resources win when a language manager exists and gives resources;
		// otherwise the base resources are used.
		if (languageManager != null) {
			result = languageManager.getPluginResources();
			if (result != null) {
				return result;
			}
		}
		result = super.getResources();
		return result;
	}

	public void openFolder(FolderViewContainer dragCurrentFolderView, PointF pointF) {
	}

	@Override
	public GLDragView getDragView() {
		return dragView;
	}

	@Override
	public void onIconReplaceHidden(int defaultScreen) {
		// The same parent as in showIconReplace(Object, int): the first child of the content root.
		ViewGroup content = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		iconReplaceView.release();
		content.removeViewInLayout(iconReplaceView);
		iconReplaceView = null;
	}

	@Override
	public ViewGroup getLayerContainer() {
		return topContainer;
	}

	public boolean isReadyForIntent() {
		return readyForIntent;
	}

	@Override
	public void onDataChanged(boolean full) {
	}

	@Override
	public void onTakeAllEvent(int delayMill) {
		// Holds all GL input through the static block flag and the events token. A positive delay
		// schedules release after the delay plus 50 ms, so 360 gives 410 ms; a delay of 0 holds
		// until onReleaseAllEvent.
		GLContentView.removeCallbacksStatic(takeEventRunnable);
		sBlockInput = true;
		if (glContentView != null) {
			glContentView.setEventsToken(true);
			if (delayMill > 0) {
				GLContentView.postDelayedStatic(takeEventRunnable, delayMill + 50);
			}
		}
	}

	@Override
	public void setInputEnabled(boolean enabled) {
		if (glContentView != null) {
			glContentView.setEventsEnabled(enabled);
		}
	}

	@Override
	public void onReleaseAllEvent() {
		GLContentView.removeCallbacksStatic(takeEventRunnable);
		sBlockInput = false;
		if (glContentView != null) {
			glContentView.setEventsToken(false);
		}
	}

	/**
	 * The names of removed packages that had no app in the list (ListUpdateTask): nothing the
	 * scene launcher shows stands for them.
	 */
	@Override
	public void onItemsUpdated(ArrayList packages) {
	}

	private void startWidgetsCheck() {
		// Started once from onCreate; onDestroy cancels it.
		widgetsCheckThread = new WidgetsCheckThread(this);
		widgetsCheckThread.start();
	}

	private void scheduleDelayedTask() {
		GLContentView.postDelayedStatic(new DelayedStartupTask(this), 20000L);
	}

	@Override
	public void onShowFullWidget(int widgetId, IGoWidget3D goWidget3D, Rect viewBounds, GLView dragView) {
		// The widget's on-screen bounds are written into viewBounds. Its view hides while the
		// full-screen layer shows it, and the dock hides too.
		GLView view = goWidget3D.getContentView();
		if (view != null) {
			fullWidget = goWidget3D;
			view.getGlobalVisibleRect(viewBounds);
			view.setVisibility(GLView.INVISIBLE);
			String packageKey = ((LauncherAppWidgetInfo) view.getTag()).widgetIntent.getComponent().getPackageName();
			glWidgetLayer.show(packageKey, dragView);
			dock.hideDock();
			workspace.showFullScreenWidget(view);
		}
	}

	@Override
	public void onHideFullWidget(int widgetId, IGoWidget3D goWidget3D) {
		// Only the widget currently shown full screen is hidden; calls for any other widget are
		// ignored.
		if (goWidget3D != null && fullWidget == goWidget3D) {
			GLView view = goWidget3D.getContentView();
			String packageKey = view == null ? null
					: ((LauncherAppWidgetInfo) view.getTag()).widgetIntent.getComponent().getPackageName();
			glWidgetLayer.hide(packageKey);
			if (view != null) {
				view.setVisibility(GLView.VISIBLE);
				dock.showDock();
				workspace.hideFullScreenWidget(view);
			}
			fullWidget = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (LiteConfig.isLite) {
			com.elrilia.nextlauncher.lite.LauncherHelper.onExit((Context) this);
		}
	}

	@Override
	public void onLoadFinished() {
		// Go widgets are synced after loading. When the last bound app widget needs a reset,
		// widgetResetTask runs after two minutes.
		goWidgetManager.syncWidgets();
		if (hasAppWidgets) {
			mHandler.postDelayed(widgetResetTask, 120000L);
		}
	}

	public void recreateWidgetViews() {
		int screenCount = workspace.getChildCount();
		for (int index = 0; index < screenCount; index++) {
			CellLayoutScene celllayout = (CellLayoutScene) workspace.getChildAt(index);
			// Runs backwards over each page, so removing a child does not shift the children still
			// to be visited. Each GL widget view is removed, bound again from its tag and then
			// cleaned up.
			for (int childIndex = celllayout.getChildCount() - 1; childIndex >= 0; childIndex--) {
				GLView view = celllayout.getChildAt(childIndex);
				if (view instanceof GLWidgetView) {
					celllayout.removeView(view);
					bindAppWidget((LauncherAppWidgetInfo) view.getTag());
					view.cleanup();
				}
			}
		}
	}

	@Override
	public void onItemsChanged(ArrayList apps, int type) {
		// The 3D widget list is rebuilt and an open widget picker refreshes before cached plugin
		// icons are dropped.
		LauncherApplication.getWidgetListManager().invalidate3dWidgets();
		ManagedLayer layer = LayerManager.getInstance().getLayer(35);
		if (layer != null) {
			((WidgetPickLayer) layer).refresh();
		}
		if (apps != null) {
			IconCache iconCache = LauncherApplication.getIconCache();
			WidgetCache pluginStore = LauncherApplication.getWidgetListManager().getCache();
			for (String pkgName : (ArrayList<String>) apps) {
				GoWidgetPluginInfo widgetPluginInfo = pluginStore.getByPackage(pkgName, "com.gau.go.3dwidget");
				if (widgetPluginInfo != null) {
					iconCache.removeBitmap(widgetPluginInfo.providerInfo.provider.getClassName() + widgetPluginInfo.packageName);
				}
			}
		}
		LauncherApplication.sendMessage(25, this, 214, type, new Object[] { apps });
	}

	public FullScreenWidgetLayer getFullScreenWidgetLayer() {
		return fullScreenWidgetLayer;
	}

	public GravityController getGravityController() {
		return gravityController;
	}

	private void openThemeDetail(String pkgName) {
		// Only packages under the launcher's theme prefix open the detail screen.
		if (pkgName != null && pkgName.startsWith("com.elrilia.nextlauncher.theme.")) {
			Intent intent = new Intent(this, ThemeDetailActivity.class);
			intent.putExtra("pkgname", pkgName);
			startActivity(intent);
		}
	}

	public void setTopContainerPaused(boolean pause, boolean resume) {
		topGlContainer.setPaused(pause, resume);
	}

	public void setContentRect(Rect rect) {
		topGlContainer.setContentRect(rect);
	}

	private void startWidgetReload(LauncherAppWidgetInfo widgetInfo, View view) {
		pendingWidgetInfo = widgetInfo;
		pendingWidgetView = view;
		// A new id is bound for the widget's provider; when the user must allow it, request 14
		// asks first. An IllegalArgumentException ends the reload, removes the old view and shows
		// an error toast.
		pendingWidgetId = appWidgetHost.allocateAppWidgetId();
		reloadingWidget = true;
		try {
			if (!getAppWidgetManager().bindAppWidgetIdIfAllowed(pendingWidgetId, pendingWidgetInfo.widgetIntent.getComponent())) {
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, pendingWidgetInfo.widgetIntent.getComponent());
				startActivityForResultSafely(intent, 14);
			} else {
				configureWidget(pendingWidgetId);
			}
		} catch (IllegalArgumentException e) {
			Toast.makeText(this, R.string.reload_widget_error, Toast.LENGTH_LONG).show();
			workspace.removeWidgetView(pendingWidgetView);
			pendingWidgetInfo = null;
			pendingWidgetView = null;
			pendingWidgetId = -1;
			reloadingWidget = false;
		}
	}

	/**
	 * 设置长按托盘图标的动作
	 */
	public void setPendingRequestCode(int action) {
		pendingActionId = action;
	}

	private void showDebugNotificationDialog() {
		android.util.Log.i("widget", "[LauncherActivity](handleDebugNotificationClick)");
		AlertDialog.Builder builder = new com.elrilia.component.dialog.ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(R.string.debug_model);
		builder.setMessage(R.string.tips_debug_model_close_dialog);
		builder.setPositiveButton(R.string.send, new SendDebugLogClickListener(this));
		builder.setNegativeButton(R.string.send_later, null);
		builder.show();
	}

	public int getCurrentMode() {
		return currentMode;
	}

	private void releaseContext(Context context) {
	}

	/**
	 * 标识为进入3D模式
	 */
	private void markSceneMode() {
		PreferenceUtil spf = PreferenceUtil.getInstance();
		spf.init(getApplicationContext(), 0, "scene_mode_in");
		spf.putBoolean("scene_in", true);
	}

	public void showPendingMixTip() {
		if (mixTipPending) {
			mixTipPending = false;
			if (LauncherApplication.getRenewalManager().isFuncAvailable(R.string.new_feature_effect_mix_tips)) {
				LayerManager.getInstance().showEffectMix();
			}
		}
	}

	private void applyInsets(boolean transparent) {
		WindowHelper.setNavigationBarTranslucent(getWindow(), transparent);
		if (transparent) {
			// With a transparent navigation bar, position 2 insets the bottom by the extra height;
			// any other position insets by the extra width. Opaque resets both containers to 0.
			if (ScreenUtil.getNavBarPosition() == 2) {
				topContainer.setNavBarInsets(0, ScreenUtil.getExtraHeight());
				topGlContainer.setNavBarInsets(0, ScreenUtil.getExtraHeight());
			} else {
				topContainer.setNavBarInsets(ScreenUtil.getExtraWidth(), 0);
				topGlContainer.setNavBarInsets(ScreenUtil.getExtraWidth(), 0);
			}
		} else {
			topGlContainer.setNavBarInsets(0, 0);
			topContainer.setNavBarInsets(0, 0);
		}
	}

	public WorkspaceScene getWorkspace() {
		return workspace;
	}

	private boolean dialogShowing;
	private boolean busy;

	public void setDialogShowing(boolean showing) {
		dialogShowing = showing;
	}

	public boolean isOverlayShowing() {
		// True while a dialog is marked showing or the folder dialog is closing.
		return dialogShowing || isFolderDialogShown();
	}

	public void setBusy(boolean busy, boolean blockInput) {
		this.busy = busy;
		// blockInput turns GL input off; passing false turns it back on.
		setInputEnabled(!blockInput);
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Holds all input from the GL views while a theme update changes the scene; endUpdate gives it back.
	 */
	public void beginUpdate() {
		onTakeAllEvent(0);
	}

	public void endUpdate() {
		onReleaseAllEvent();
	}

	/**
	 * Tells the workspace (1) and the dock (5) that the folder is shown (0) or hidden (1 and 2),
	 * as FolderOpenController does for the selection view.
	 */
	public void setFolderVisible(boolean visible) {
		LauncherApplication.sendMessage(1, this, 1126, visible ? 0 : 1, new Object[] { null });
		LauncherApplication.sendMessage(5, this, 1126, visible ? 0 : 2, new Object[] { null });
	}

	public Activity getFrame() {
		return this;
	}

	// Nothing in the program listens for folders opening and closing; both callers check for null.
	public com.elrilia.nextlauncher.event.folder.FolderStateListener getFolderStateListener() {
		return null;
	}

	public PreviewScene getPreviewLayer() {
		return previewScene;
	}

	// Only the classic UserFolderDialog asks, and the scene never creates one: it has no such effect.
	public ScreenEffect getScreenEffect() {
		return null;
	}

	/**
	 * Shows or hides the workspace, its indicator and the dock behind a folder.
	 */
	public void setScreenVisible(boolean visible, boolean animate) {
		if (blurContainer != null) {
			blurContainer.setVisibility(visible ? GLView.VISIBLE : GLView.INVISIBLE);
		}
	}

	// The scene keeps no folder render state to reset; the caller checks for null.
	public com.elrilia.nextlauncher.gl.util.RenderHelper getRenderHelper() {
		return null;
	}

	// The wall layer (309) draws the wallpaper under the drawer; the drawer checks for null.
	public BackgroundRenderer getBackgroundRenderer() {
		return null;
	}

	// The scene bends no layer onto a cylinder; the callers check for null.
	public Cylinder getCylinder() {
		return null;
	}

	// The scene draws its screens in no shifted frame; the delete zone checks for null.
	public FrameView getFrameView() {
		return null;
	}

	public void resetMixMode() {
		ThemeMixManager.getInstance().detach();
	}

	/**
	 * The folder dialog is still opening or already closing on its way to another layer.
	 */
	public boolean isSwitchingScene() {
		return userFolderDialog != null && userFolderDialog.isVisible() && userFolderDialog.isClosing();
	}

	public void setDockHidden(boolean hidden) {
		if (workspace != null) {
			workspace.setDockHidden(hidden);
		}
	}

	public void updateShortcutIcons(ArrayList items) {
		if (dock != null) {
			dock.updateShortcutIcons(items, false, false);
		}
	}

	/**
	 * Shows or hides the dock and the screen indicator around an open folder.
	 */
	public void setBarsVisible(boolean visible) {
		int visibility = visible ? GLView.VISIBLE : GLView.INVISIBLE;
		if (dock != null) {
			dock.setVisibility(visibility);
		}
		if (multiIndicator != null) {
			multiIndicator.setVisibility(visibility);
		}
	}
}
