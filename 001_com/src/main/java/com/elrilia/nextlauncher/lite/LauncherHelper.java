/*
 * Static helpers that other launcher classes call for settings, about screens, purchases,
 * statistics and links. Many of them do nothing or return a fixed value. A few do real work:
 * startDownload checks the network, records a statistic and opens a redirected URL on a new
 * thread; launch3dScene starts the scene activity; bindShortcutModel sets a model's icon. Every
 * purchase check ends in isPremium, which returns false.
 */
package com.elrilia.nextlauncher.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.RecommendedItemRegistry;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.util.DeviceInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.prefs.GuideView;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAboutActivity;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingBaseActivity;
import com.elrilia.nextlauncher.scene.preference.activity.DeskSettingSceneAboutActivity;
import com.elrilia.nextlauncher.theme.skin.SettingMenuTheme;
import com.elrilia.nextlauncher.update.StatisticsUploader;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherHelper {

	/**
	 * The map is private and nothing in this class adds to it, so every lookup through it finds
	 * nothing.
	 */
	private static Map labelMap = new HashMap();

	/**
	 * Returns false for any activity, including null.
	 */
	public static boolean isActivityEnabled(Activity activity) {
		return false;
	}

	public static void prepare(Context context) {

	}

	public static void setupActivity(Activity activity) {
	}

	public static void setupPreferenceActivity(DeskSettingBaseActivity activity) {
	}

	public static void setupSettingsActivity(com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity activity) {

	}

	public static void processArgs(String args[], LauncherApplication application) {
	}

	public static void storeConfig(Context context, HashMap hashmap, RecommendedItemRegistry registry) {

	}

	/**
	 * Returns true whatever the state.
	 */
	public static boolean isEnabled() {
		return true;
	}

	public static void startService(Context context) {

	}

	public static void bindSettingItem(Context context, DeskSettingItemBaseView deskSettingItemBaseView) {
	}

	public static void showMessage(Context context, String message) {
	}

	public static void unbindSettingItem(Context context, DeskSettingItemBaseView deskSettingItemBaseView) {
	}

	public static void bindAboutItem(DeskSettingAboutActivity activity, DeskSettingItemBaseView deskSettingItemBaseView) {

	}

	public static void unbindAboutItem(DeskSettingAboutActivity deskSettingAboutActivity, DeskSettingItemBaseView deskSettingItemBaseView) {
	}

	public static void sendFeedback(Context context) {

	}

	/**
	 * TrialCoreReceiver forwards every broadcast here, and this method ignores each one.
	 */
	public static void handleIntent(Context context, Intent intent) {
	}

	/**
	 * Leaves the list as it is, so callers get back exactly what they passed in.
	 */
	public static void fillResourceList(Resources res, List list, int type) {

	}

	/**
	 * The map is always empty, so this returns null for every key, null included, and callers must
	 * handle null.
	 */
	public static String getLabel(String res) {
		return (String) labelMap.get(res);
	}

	public static void refreshData(Context context) {

	}

	public static boolean isSupported(Context context) {
		// Returns false for every context.
		return false;
	}

	public static boolean isLocked(Context context) {
		return false;
	}

	public static void applyDeskStyle(GuideView guideview, int i) {

	}

	public static void attachToContainer(ViewGroup container) {
	}

	/**
	 * The context is not read; the same string resource id is always returned.
	 */
	public static int getFeedbackTitleRes(Context context) {
		return R.string.setting_feedback;
	}

	/**
	 * A null theme throws NullPointerException here.
	 */
	public static ImageThemeItem resolveThemeItem(Context context, SettingMenuTheme theme) {
		return theme.getFeedbackIcon();
	}

	public static void reportUsage(Context context) {
	}

	public static void onFuncMenuShown() {
	}

	/**
	 * Returns null, so callers that print or compare the version must check for null.
	 */
	public static String getCurrentVersion() {
		return null;
	}

	public static String getChannelId() {
		return null;
	}

	/**
	 * Always zero, and getUpdateCount below is zero as well.
	 */
	public static int getLaunchCount() {
		return 0;
	}

	public static int getUpdateCount() {
		return 0;
	}

	/**
	 * Accepts any key, including null and the empty string.
	 */
	public static boolean isValidKey(String key) {
		return true;
	}

	/**
	 * Reports a first run on every call, since no state is kept.
	 */
	public static boolean isFirstRun() {
		return true;
	}


    /**
     * DefaultStartupTask.onPause calls this; no settings are touched here.
     */
    public static void resetSettings() {
    	
    }

	/**
	 * PackageLauncher.runOrDelay calls this while FeatureFlags.debug is set. The runnable is not
	 * invoked here.
	 */
	public static void runWithDelay(Context context, Runnable runnable, int flags, String packageName) {

	}

	/**
	 * The context is ignored. The theme is dereferenced directly, so it must be non-null.
	 */
	public static ImageThemeItem resolveThemeIcon(Context context, SettingMenuTheme theme) {
		return theme.getScreenEditIcon();
	}

	public static int getScreenEditorTitleRes(Context context) {
		return R.string.setting_screeneditor;
	}

	public static void openMarket(Context context) {

	}

	public static void dispatchIntent(Context context, Intent intent) {
	}

	public static void logEvent(Context context, String packageName) {
	}

	public static void clearCache(Context context) {
	}

    public static void onLauncherReady(LauncherActivity launcher) {
    }

	public static void flushLogs() {

	}

	public static void openUrl(Context context, String url) {

	}

	/**
	 * Does not read FeatureFlags.debug; it always returns false.
	 */
	public static boolean isDebugMode() {
		return false;
	}
	public static void registerReceiver(Context context) {
		
	} 
	public static void finishActivity(Activity activity) {
		
	}
	public static void recreateActivity(Activity activity) {
		
	}

	public static void bindSceneAboutItem(
			DeskSettingSceneAboutActivity deskSettingSceneAboutActivity,
			DeskSettingItemBaseView deskSettingItemBaseView) {
		
	}

	public static void unbindSceneAboutItem(
			DeskSettingSceneAboutActivity deskSettingSceneAboutActivity,
			DeskSettingItemBaseView deskSettingItemBaseView) {

		
	}

	public static void upgradeDatabase(Context context, SQLiteDatabase db) {
	}
	
	public static void onLauncherPaused(LauncherActivity launcher) {
		
	}

	public static void scheduleTask(Context context,long delay,Object obj){

	}

	public static void sendStatistics(Context context,String actionId ,String actionName){

	}

	public static void loadSettings(Context context) {

	}

	public static void saveSettings(Context context) {

	}
	
	/**
	 * Returns false for every context. hasFeature, hasPurchased, isPaid, isFullVersion and
	 * isAllUnlocked all end here, so each of them is false as well.
	 */
	public static boolean isPremium(Context context) {
		return false;
	}

	/**
	 * Whether a paid function is unlocked; no purchase is made in this build, so none is.
	 */
	public static boolean hasFeature(String feature) {
		// The feature name is ignored; the application context stands in for a caller context.
		return isPremium(LauncherApplication.getContext());
	}

	public static boolean isPaid(Context context) {
		return isPremium(context);
	}

	/**
	 * Starts the 3D scene launcher in a fresh task, once the mode flags say scene.
	 */
	public static void launch3dScene(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity. Combined with
		// FLAG_ACTIVITY_CLEAR_TASK, it clears that task first so the scene activity becomes its
		// root.
		Intent intent = new Intent(context, LauncherSceneActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * Follows hasFeature to isPremium, so it returns false for any feature name.
	 */
	public static boolean hasPurchased(String feature) {
		return hasFeature(feature);
	}

	public static boolean isFullVersion(Context context) {
		return isPremium(context);
	}

	public static boolean isAllUnlocked() {
		return isPremium(LauncherApplication.getContext());
	}

	/**
	 * Delegates to fillResourceList, which leaves the list unchanged.
	 */
	public static void markLockedItems(Resources res, List list, int type) {
		fillResourceList(res, list, type);
	}
	
	public static boolean isInstalled(Context context) {
		return false;
	}
	
	/**
	 * Reports online whatever the real network state.
	 */
	public static boolean isOffline() {
		return false;
	}
	
	public static boolean isTestMode() {
		return false;
	}
	
	public static void sendBroadcastAction(Context context, String action) {
		
	}
	
	public static void showRateDialog(Context context) {
		
	}
	
	public static void clearSession() {
		
	}
	
	public static void onWidgetUpdate(Context context) {
		
	}

	public static void updateAboutItem(
			DeskSettingAboutActivity deskSettingAboutActivity,
			DeskSettingItemBaseView deskSettingItemBaseView) {
	}

	public static void updateSceneAboutItem(DeskSettingSceneAboutActivity deskSettingSceneAboutActivity, DeskSettingItemBaseView deskSettingItemBaseView) {
		
	}
	
	public static void teardownSettingsActivity(com.elrilia.nextlauncher.preference.activity.DeskSettingBaseActivity activity) {
	}

	/**
	 * Returns false for any shortcut.
	 */
	public static boolean isShortcutSupported(Context context,
			ShortcutInfo shortcut) {
		return false;
	}

	public static void startDownload(Context context, String source,
			String tag, String url) {
		
		// Without a network connection the only effect is a toast; no statistic is recorded and no
		// thread is started.
		if(DeviceInfo.isNetworkConnected(context)){
			Toast.makeText(context, R.string.isopenging, 2000).show();
			// The statistic is recorded with event id "a000" plus the caller's source and tag,
			// before the link is opened.
			StatisticsUploader.sendStatRecord(context, "a000", source, tag);
			// Resolving the redirect and opening the browser run on a new thread, off the caller's
			// thread.
			new Thread(new StringActionRunnable(context, url)).start();
		}else{
			Toast.makeText(context, R.string.networkunavailible, 1000).show();
		}
	}

	public static void openPage(Context context, String url) {
		
	}

	public static void onExit(Context context) {
		
	}

	public static boolean isShortcutValid(ShortcutInfo shortcut) {
		return false;
	}

	public static void bindShortcutModel(Context context,
			GLModel3DView model, ShortcutInfo shortcut) {
		// If any of the three arguments is null, nothing happens and no error is reported.
		if (context != null && model != null && shortcut != null){
			model.setShortcutIcon(shortcut);
		}
	}

	public static boolean isItemValid(ItemInfo item) {
		return false;
	}

	public static void detachView(Context context,
			GLView view) {
		
	}
	public static boolean isViewAttached(Context context,
			GLView view) {
		// Returns false for any view.
		return false;
	}
	public static void setDebugFlag(boolean debug) {
		
	}

}
