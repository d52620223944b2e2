/*
 * Process-wide hub of the launcher. onCreate records the static context and instance, builds the
 * icon cache and the data manager, registers the package receiver and starts two start-up tasks on
 * the pool; afterwards, static getters hand out the data manager and the managers made on first
 * use. It offers three ways to run work: a main-thread Handler, a cached thread pool for runTask,
 * and a single-thread executor for postTask. Its message bus passes messages to a HandlerRegistry,
 * either at once or posted to the main thread. Most getters go through sInstance, so they need the
 * application object to exist.
 */
package com.elrilia.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.GestureShortcutManager;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.nextlauncher.ILocalTheme;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.callback.RenewalManager;
import com.elrilia.nextlauncher.gowidget.WidgetListManager;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.scene.framework.DockShortcutProvider;
import com.elrilia.nextlauncher.theme.BaseThemeManager;
import com.elrilia.nextlauncher.theme.NextThemeManager;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.ThemeRefresher;
import com.elrilia.nextlauncher.theme.ThemeRepository;
import com.elrilia.nextlauncher.theme.ThemeScanner;
import com.elrilia.nextlauncher.wallpaper.WallpaperRepository;
import com.elrilia.theme.ThemeResources;
import com.elrilia.util.ScreenUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The launcher's Application: static access to the context, the launcher host and the data
 * managers, and the message bus that delivers to the handlers held by a HandlerRegistry.
 */
public class LauncherApplication extends Application implements ILocalTheme {

	/**
	 * Set in onCreate to the application context; getContext uses the instance until then.
	 */
	public static Context sContext;
	/**
	 * Also set in the constructor, so it exists before onCreate.
	 */
	private static LauncherApplication sInstance;

	/**
	 * Set by DatabaseHelper when the grid columns were added by an upgrade.
	 */
	public static boolean maxGridUpgraded = false;
	public static boolean needCheckDockMenu = false;

	/**
	 * Static, so every handler registered anywhere in the process shares this one registry.
	 */
	private static final HandlerRegistry sRegistry = new HandlerRegistry();
	/**
	 * These three are made on first use by the synchronized getters below.
	 */
	private static Handler sMainHandler;
	private static ExecutorService sExecutor;
	private static ExecutorService sQueue;

	/**
	 * Plain flags that callers set and read through the accessors below; this class itself never
	 * reads them.
	 */
	private static boolean sLoading = false;
	private static boolean sReady = false;
	private static boolean sLauncherEnabled = true;
	private static boolean sDialogFinished = false;

	/**
	 * Only setLauncherHost writes it, so a host stays here until another host or null is passed.
	 */
	private static LauncherHost sLauncherHost;

	/**
	 * Instance fields reached through static getters via sInstance; the ones made lazily are
	 * created under the class lock.
	 */
	private LauncherDataManagerImpl dataManager;
	private AppIconCache iconCache;
	private com.elrilia.nextlauncher.dock.IconCache bitmapCache;
	private RecentAppManager recentAppManager;
	private WidgetListManager widgetListManager;
	private WallpaperRepository wallpaperRepository;
	private ThemeScanner themeScanner;
	private ThemeRepository themeRepository;
	private RenewalManager renewalManager;
	/**
	 * Made with the object, so they exist before onCreate.
	 */
	private final ThemeResources packageResources = new ThemeResources();
	private final ThemeRefresher themeRefresher = new ThemeRefresher();

	public LauncherApplication() {
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		sContext = getApplicationContext();
		// The handler is bound to the main looper whatever thread makes it; calling it here only
		// makes it before its first use.
		getMainHandler();
		ScreenUtil.initDisplayMetrics(sContext);
		iconCache = new AppIconCache(sContext);
		// Built here because its constructor makes a Handler on the calling thread, and onCreate
		// runs on the main thread.
		dataManager = new LauncherDataManagerImpl(this, iconCache);
		// Registered after the data manager exists, since the receiver is given it.
		PackageBroadcastReceiver.register(this, dataManager);
		// Both tasks go to the cached pool, so they run in parallel with each other and with the
		// rest of start-up.
		runTask(new AppInitTask(this));
		runTask(new DelayedLauncherTask(this));
	}

	/**
	 * Work that waits until the launcher has settled: the icon cache frees the bitmaps it set
	 * aside.
	 */
	void doDelayedWork() {
		// The icon cache is null only before onCreate has made it.
		if (iconCache != null) {
			iconCache.releaseRecycled();
		}
	}

	public static LauncherApplication getInstance() {
		return sInstance;
	}

	public static Context getContext() {
		// Before onCreate, the application object itself serves as the Context.
		return sContext != null ? sContext : sInstance;
	}

	/********** the launcher host **********/

	public static void setLauncherHost(LauncherHost host) {
		sLauncherHost = host;
	}

	public static LauncherHost getLauncherHost() {
		return sLauncherHost;
	}

	/**
	 * The launcher host seen as its screen; null while no launcher is up.
	 */
	public static LauncherScreen getLauncherScreen() {
		// The same object that getLauncherHost returns, typed as a LauncherScreen.
		return sLauncherHost;
	}

	/**
	 * The launcher's activity, null while no launcher is up.
	 */
	public static Activity getActivity() {
		return sLauncherHost != null ? sLauncherHost.getActivity() : null;
	}

	/**
	 * Whether this build makes the scene launcher use the large pad icons on every large screen.
	 */
	public static boolean isLargePadIconForced() {
		// Read from a build resource on every call.
		return getContext().getResources().getBoolean(R.bool.force_large_pad_icon);
	}

	/**
	 * The style of the go widget list that this build shows: 1 gives each widget two cells of
	 * height for its preview, any other value one row.
	 */
	public static int getWidgetListStyle() {
		return getContext().getResources().getInteger(R.integer.widget_list_style);
	}

	/********** managers **********/

	public static LauncherDataManagerImpl getDataManager() {
		// Null until onCreate has built the data manager.
		return sInstance.dataManager;
	}

	/**
	 * Makes the launcher the listener of the data manager's changes and hands it the data manager.
	 */
	public static LauncherDataManagerImpl registerLauncher(DataChangeListener launcher) {
		LauncherDataManagerImpl manager = getDataManager();
		// Wraps the launcher in a new weak reference shared by all models, replacing any earlier
		// listener.
		manager.setCallbacks(launcher);
		return manager;
	}

	/**
	 * Loads the installed apps into the data manager unless a loader has already loaded them.
	 */
	public static void ensureDataLoaded() {
		LauncherDataManagerImpl manager = getDataManager();
		// Skipped while pending is set; otherwise the apps load on the calling thread under the
		// data helper's monitor.
		if (!manager.pending) {
			manager.loadApps();
		}
	}

	/**
	 * The launcher's settings and preferences store.
	 */
	public static PrefManager getSettingsManager() {
		return PrefManager.getInstance(getContext());
	}

	/**
	 * The theme manager of the scene launcher or of the classic one.
	 */
	public static BaseThemeManager getThemeManager() {
		// The model flag is read on every call, so the choice follows the current flag.
		if (ModelFlags.getModel()) {
			return SceneThemeManager.getInstance();
		}
		return NextThemeManager.getInstance();
	}

	/**
	 * The cache of the bitmaps the launcher draws by name: wallpaper, widget and theme previews.
	 */
	public static synchronized com.elrilia.nextlauncher.dock.IconCache getIconCache() {
		// All the static synchronized getters share the class lock, so each manager is made once
		// even when several threads ask for it.
		if (sInstance.bitmapCache == null) {
			sInstance.bitmapCache = new com.elrilia.nextlauncher.dock.IconCache();
		}
		return sInstance.bitmapCache;
	}

	public static synchronized RecentAppManager getRecentAppManager() {
		if (sInstance.recentAppManager == null) {
			sInstance.recentAppManager = new RecentAppManager(getContext());
		}
		return sInstance.recentAppManager;
	}

	/**
	 * The list of the launcher's own widgets, pets and go widgets.
	 */
	public static synchronized WidgetListManager getWidgetListManager() {
		if (sInstance.widgetListManager == null) {
			sInstance.widgetListManager = new WidgetListManager(getContext());
		}
		return sInstance.widgetListManager;
	}

	/**
	 * The wallpapers of the launcher, of the installed themes and the live wallpapers.
	 */
	public static synchronized WallpaperRepository getWallpaperRepository() {
		if (sInstance.wallpaperRepository == null) {
			sInstance.wallpaperRepository = new WallpaperRepository(getContext());
		}
		return sInstance.wallpaperRepository;
	}

	/**
	 * The installed theme packages, kept up to date as packages come and go.
	 */
	public static synchronized ThemeScanner getThemeScanner() {
		if (sInstance.themeScanner == null) {
			sInstance.themeScanner = new ThemeScanner(getContext());
		}
		return sInstance.themeScanner;
	}

	public static synchronized ThemeRepository getThemeRepository() {
		if (sInstance.themeRepository == null) {
			sInstance.themeRepository = new ThemeRepository(getContext());
		}
		return sInstance.themeRepository;
	}

	/**
	 * The renewal functions and the switch that enables them.
	 */
	public static synchronized RenewalManager getRenewalManager() {
		if (sInstance.renewalManager == null) {
			sInstance.renewalManager = new RenewalManager();
		}
		return sInstance.renewalManager;
	}

	/**
	 * The recommended items (the launcher's own widgets, wallpapers, themes and actions).
	 */
	public static RecommendedItemRegistry getRecommendManager() {
		return RecommendedItemRegistry.getInstance(getContext());
	}

	/**
	 * The analytics tracker of that kind. Analytics (Google Play services) are not part of this
	 * build, so there is none: the answer is null. The launcher asks for its app tracker only to
	 * have it made.
	 */
	public synchronized Object getTracker(TrackerType type) {
		return null;
	}

	public static AppIconCache getAppIconCache() {
		return sInstance.iconCache;
	}

	/**
	 * The Resources of installed packages, each package resolved once.
	 */
	public static ThemeResources getPackageResources() {
		return sInstance.packageResources;
	}

	/**
	 * The launcher's theme resources, renewed by a ThemeApplyTask.
	 */
	public static ThemeRefresher getThemeResources() {
		return sInstance.themeRefresher;
	}

	/**
	 * The launcher's data models that hold the theme's icons of its items.
	 */
	public ILocalTheme getLocalTheme() {
		// The application itself, which answers getModels with the data manager.
		return this;
	}

	@Override
	public LauncherDataManagerImpl getModels() {
		return dataManager;
	}

	/**
	 * The launcher's own shortcuts: the scene launcher's or the classic one's.
	 */
	public static AbstractShortcutManager getDefaultShortcutSource() {
		// Picked by the same model flag as getThemeManager.
		if (ModelFlags.getModel()) {
			return DockShortcutProvider.getInstance(getContext());
		}
		return GestureShortcutManager.getInstance(getContext());
	}

	/********** screen **********/

	private static DisplayMetrics getDisplayMetrics() {
		// Read from the current resources each time, so it follows configuration changes.
		return getContext().getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	public static float getDensity() {
		return getDisplayMetrics().density;
	}

	public static int getStatusBarHeight() {
		Resources res = getContext().getResources();
		// The framework dimension is looked up by name. An id of 0 means it does not exist, and
		// the height is then reported as 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/********** state **********/

	public static void setLoading(boolean loading) {
		sLoading = loading;
	}

	public static boolean isLoading() {
		return sLoading;
	}

	public static void setReady(boolean ready) {
		sReady = ready;
	}

	public static boolean isReady() {
		return sReady;
	}

	public static void setLauncherEnabled(boolean enabled) {
		sLauncherEnabled = enabled;
	}

	public static boolean isLauncherEnabled() {
		return sLauncherEnabled;
	}

	public static void setDialogFinished(boolean finished) {
		sDialogFinished = finished;
	}

	public static boolean isDialogFinished() {
		return sDialogFinished;
	}

	/**
	 * Ends the launcher's process, first telling the handlers and other apps when asked to.
	 */
	public static void exitLauncher(boolean sendExitBroadcast) {
		// Posted, not run, so messages already queued on the main thread run before this task.
		getMainHandler().post(new ProcessKillTask(sendExitBroadcast));
	}

	/**
	 * Ends the launcher's process and starts the launcher again.
	 */
	public static void restartLauncher(boolean sendExitBroadcast) {
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Limited to this package so that the home intent starts this launcher; it is started
		// before the exit is posted.
		home.setPackage(getContext().getPackageName());
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(home);
		exitLauncher(sendExitBroadcast);
	}

	/**
	 * Loads the language setting again, restarting the launcher when asked to.
	 */
	public static void reloadLanguage(boolean restart) {
		LanguageManager.reset();
		LanguageManager.getInstance(getContext());
		if (restart) {
			restartLauncher(false);
		}
	}

	/**
	 * The resources of the chosen language pack, or the application's own when none is loaded.
	 */
	public static android.content.res.Resources getLanguageResources() {
		LanguageManager languageManager = LanguageManager.peekInstance();
		if (languageManager != null && languageManager.getPluginResources() != null) {
			return languageManager.getPluginResources();
		}
		return getContext().getResources();
	}

	/**
	 * The drawable of resId grayed, for an item that is not available.
	 */
	public android.graphics.drawable.Drawable getGrayIcon(int resId) {
		// mutate gives this drawable its own state, so the conversion does not reach other
		// drawables loaded from the same resource.
		android.graphics.drawable.Drawable drawable = getResources().getDrawable(resId).mutate();
		return new android.graphics.drawable.BitmapDrawable(getResources(),
				com.elrilia.util.ScreenUtil.toGrayscaleBitmap(this, drawable));
	}

	/********** message bus **********/

	public static void registerHandler(TaskScheduler handler) {
		sRegistry.register(handler);
	}

	public static void unregisterHandler(TaskScheduler handler) {
		sRegistry.unregister(handler);
	}

	/**
	 * Delivers the message at once, on the calling thread, to the handler registered under the id.
	 * 
	 * @return false when no handler is registered under the id
	 */
	public static boolean sendMessage(int handlerId, Object sender, int msgId, int param, Object... params) {
		return sRegistry.dispatch(handlerId, sender, msgId, param, params);
	}

	/**
	 * Delivers the message to every registered handler.
	 */
	public static boolean sendMessage(Object sender, int msgId, int param, Object... params) {
		return sRegistry.broadcastAll(sender, msgId, param, params);
	}

	public static boolean broadcast(Object sender, int msgId, int param, Object... params) {
		// Uses the registry's broadcast, not the broadcastAll that the other sendMessage overload
		// calls.
		return sRegistry.broadcast(sender, msgId, param, params);
	}

	/**
	 * Delivers the message later, on the main thread.
	 */
	public static void postMessage(final int handlerId, final Object sender, final int msgId, final int param,
			final Object... params) {
		// The arguments are captured now, but the handler id is resolved only when the runnable
		// runs. A handler registered or removed in between therefore decides the outcome, and
		// dispatch's result is dropped.
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				sRegistry.dispatch(handlerId, sender, msgId, param, params);
			}
		});
	}

	/**
	 * Delivers the message later, on the main thread, to every registered handler.
	 */
	public static void postMessage(final Object sender, final int msgId, final int param, final Object... params) {
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// The broadcast result is dropped as well.
				sRegistry.broadcastAll(sender, msgId, param, params);
			}
		});
	}

	/********** tasks **********/

	private static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			// Bound to the main looper, so it can be made on any thread.
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}

	private static synchronized ExecutorService getExecutor() {
		if (sExecutor == null) {
			// A cached pool: a task given to runTask gets a new thread when none is idle, and such
			// tasks run in no set order.
			sExecutor = Executors.newCachedThreadPool();
		}
		return sExecutor;
	}

	private static synchronized ExecutorService getQueue() {
		if (sQueue == null) {
			// A single thread, so tasks given to postTask run one at a time in the order they were
			// queued.
			sQueue = Executors.newSingleThreadExecutor();
		}
		return sQueue;
	}

	/**
	 * Runs the task on a background thread of the pool.
	 */
	public static void runTask(Runnable task) {
		getExecutor().execute(task);
	}

	/**
	 * Queues the task on the one background thread that runs posted tasks in their order.
	 */
	public static void postTask(Runnable task) {
		getQueue().execute(task);
	}

	/**
	 * Runs the task on the main thread.
	 */
	public static void runOnMainThread(Runnable task) {
		// Posted even when already on the main thread, so the task runs later, not inline.
		getMainHandler().post(task);
	}

	public static void postDelayed(Runnable task, long delayMillis) {
		getMainHandler().postDelayed(task, delayMillis);
	}

	public static void removeTask(Runnable task) {
		// Cancels only tasks posted to the main handler, not work given to runTask or postTask.
		getMainHandler().removeCallbacks(task);
	}
}
