/*
 * Gives the lite build's checks and actions flat static names over LauncherHelper. The genuine,
 * purchased and hide-buy checks all come from isPremium, and the recommendation check needs the
 * device online and supported. Links, statistics, market and dialog calls are passed straight
 * through to LauncherHelper. One lazily made instance exists, although every other member is
 * static.
 */
package com.elrilia.nextlauncher.lite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLModel3DView;

/**
 * The lite build's recommended apps and buy shortcut, on LauncherHelper: links are opened
 * through startDownload, and the genuine version is the premium one.
 */
public class IconLoader extends LauncherHelper {
	private static IconLoader instance;

	/**
	 * Synchronized, so concurrent first calls still make a single instance.
	 */
	public static synchronized IconLoader getInstance() {
		if (instance == null) {
			instance = new IconLoader();
		}
		return instance;
	}

	public static boolean isGenuineVersion(Context context) {
		return isPremium(context);
	}

	public static boolean isPurchased(Context context) {
		return isPremium(context);
	}

	/** The buy shortcut goes once the full version is bought. */
	public static boolean shouldHideBuyShortcut(Context context) {
		return isPremium(context);
	}

	public static boolean isLiteThemeItem(Context context, ShortcutInfo info) {
		return isShortcutSupported(context, info);
	}

	public static boolean hidesTitle(ItemInfo info) {
		return isItemValid(info);
	}

	public static boolean isRecommendEnabled(Context context) {
		// Online is checked first, so isSupported is not asked while offline.
		return !isOffline() && isSupported(context);
	}

	public static void preloadIcons(Context context, SQLiteDatabase db) {
		upgradeDatabase(context, db);
	}

	public static void recordRecommend(Context context, String packageName, String code) {
		// The code goes before the package name in the call to sendStatistics.
		sendStatistics(context, code, packageName);
	}

	public static void openAdLink(Context context, String sourceId, String entryId, String url) {
		startDownload(context, sourceId, entryId, url);
	}

	public static void openRecommendLink(Context context, String packageName, String code, String url) {
		// The package and the code take the source and entry places of startDownload.
		startDownload(context, packageName, code, url);
	}

	public static void showWeatherRecommend(Context context) {
		openMarket(context);
	}

	public static void showFacebookShare(Context context) {
		// Shows LauncherHelper's rate dialog.
		showRateDialog(context);
	}

	public static void loadIcon(Context context, GLModel3DView icon, ShortcutInfo info) {
		bindShortcutModel(context, icon, info);
	}
}
