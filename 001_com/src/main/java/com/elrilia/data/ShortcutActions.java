/*
 * Holds three static entry points that each take a package name and a recommendation code. When
 * the package is missing they share one install path: a market route is picked from the device
 * uid, a successful hand-off posts message 232 carrying true, and lite builds record the
 * recommendation. When it is installed, each method opens its own screen: the widget picker, the
 * dock editing page, or the theme manager. Every method reads its context from
 * LauncherApplication, so that instance must exist before any of them is called.
 */
package com.elrilia.data;

import android.content.Context;
import android.content.Intent;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.lite.IconLoader;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.nextlauncher.themeManager.ThemeManageActivity;
import com.elrilia.util.AppUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MarketUrls;

public class ShortcutActions {

	/**
	 * For an installed package this opens the widget picker instead of launching the app.
	 */
	public static void openOrInstall(String pkgname, String code) {
		Context context = LauncherApplication.getInstance();
		Context gtOStore = context.getApplicationContext();
		boolean isInstall = AppUtils.isPackageInstalled(gtOStore, pkgname);
		if (!isInstall) {
			boolean result = false;
			int uid = DeviceInfo.getUidAsInt(gtOStore);
			// Uids on the supported list go to the market app, uid 201 goes to the detail page,
			// and any other uid opens a URL from MarketUrls.
			if (DeviceInfo.isInSupportedList(uid)) {
				result = AppUtils.gotoMarketApp(gtOStore, pkgname);
			} else if (uid == 201) {
				result = AppUtils.gotoMarketDetail(gtOStore, pkgname);
			} else {
				String url = MarketUrls.getMarketUrl(pkgname);
				result = AppUtils.gotoMarketForApk(gtOStore, url);
			}

			// The message is posted only when the chosen market route reports success.
			if (result) {
				LauncherApplication.sendMessage(-1, null,
						232, 0,
						new Object[] { true });
			}

			// The recommendation is recorded whether or not the market hand-off succeeded.
			if(LiteConfig.IS_LITE){
				IconLoader.recordRecommend(gtOStore, pkgname, code);
			}
		} else {
			int entry = 0;
			// A package name containing ".pet." opens the picker at entry 4, and any other name
			// opens it at entry 0.
			if (pkgname.contains(".pet.")) {
				entry = 4;
			}
			LayerManager.getInstance().showWidgetPick(entry);
		}
	}

	/**
	 * For an installed package this opens page 2 of the dock editor for that package.
	 */
	public static void openDockItem(String pkgname, String code) {
		Context context = LauncherApplication.getInstance();
		Context gtOStore = context.getApplicationContext();
		boolean isInstall = AppUtils.isPackageInstalled(gtOStore, pkgname);
		if (!isInstall) {
			boolean result = false;
			int uid = DeviceInfo.getUidAsInt(gtOStore);
			if (DeviceInfo.isInSupportedList(uid)) {
				result = AppUtils.gotoMarketApp(gtOStore, pkgname);
			} else if (uid == 201) {
				result = AppUtils.gotoMarketDetail(gtOStore, pkgname);
			} else {
				String url = MarketUrls.getMarketUrl(pkgname);
				result = AppUtils.gotoMarketForApk(gtOStore, url);
			}

			if (result) {
				LauncherApplication.sendMessage(-1, null,
						232, 0,
						new Object[] { true });
			}

			if(LiteConfig.IS_LITE){
				IconLoader.recordRecommend(gtOStore, pkgname, code);
			}
		} else {
			LauncherScreen currentScreen = LauncherApplication.getLauncherScreen();
			// Layer 3 is shown only while the model flag is false. After that, layer 5 is read as
			// the dock.
			if (!ModelFlags.getModel()) {

				currentScreen.showLayer(3, false,
						Integer.valueOf(1), Integer.valueOf(-1), null);
			}
			GLView dock = currentScreen.getLayer(5);
			// The dock layer may be either of two implementations, and each opens page 2 for the
			// package. Any other view type is left alone.
			if (dock instanceof Dock) {
				((Dock) dock).getDockLayout().showEditPage(
						2,
						pkgname);
			} else if (dock instanceof DockScene) {
				((DockScene) dock)
						.openPage(2,
								pkgname);
			}
		}
	}

	/**
	 * For an installed package this opens ThemeManageActivity at entry 2 with the installed marker
	 * set.
	 */
	public static void openThemeManage(String pkgname, String code) {
		Context context = LauncherApplication.getInstance();
		Context gtOStore = context.getApplicationContext();
		boolean isInstall = AppUtils.isPackageInstalled(gtOStore, pkgname);
		if (!isInstall) {
			boolean result = false;
			int uid = DeviceInfo.getUidAsInt(gtOStore);
			if (DeviceInfo.isInSupportedList(uid)) {
				result = AppUtils.gotoMarketApp(gtOStore, pkgname);
			} else if (uid == 201) {
				result = AppUtils.gotoMarketDetail(gtOStore, pkgname);
			} else {
				String url = MarketUrls.getMarketUrl(pkgname);
				result = AppUtils.gotoMarketForApk(gtOStore, url);
			}

			if (result) {
				LauncherApplication.sendMessage(
						-1,
						null, 232,
						0, new Object[] {true });
			}
			if(LiteConfig.IS_LITE){
				IconLoader.recordRecommend(gtOStore, pkgname, code);
			}
		} else {
			Intent intent = new Intent(gtOStore, ThemeManageActivity.class);
			intent.putExtra("android.intent.extra.entey.ID", 2);
			intent.putExtra("theme.installed",
					1);
			// NEW_TASK is set because Android requires it when an activity is started from a
			// non-activity context such as the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			gtOStore.startActivity(intent);

		}
	}

	
}
