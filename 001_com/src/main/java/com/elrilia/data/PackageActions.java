/*
 * Three entry points share one flow: if the package is missing, send the user somewhere to get it;
 * otherwise jump to a launcher screen. The download branch chooses its channel by device id: an id
 * in the supported list gets a direct app download, id 201 gets the market detail page, and any
 * other id gets a browser on the package's market URL. If that channel reports success, message
 * 0xe8 is sent with true. Statistics are sent only in debug builds. The installed branches differ:
 * widget picker, dock edit page, or theme store.
 */
package com.elrilia.data;

import com.elrilia.util.AppUtils;

import com.elrilia.framework.ModelFlags;

import android.content.Context;

import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.scene.dock.DockScene;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MarketUrls;

public class PackageActions {

    /**
     * Opens the download page of a package that is not installed, otherwise
     * switches to the layer of the package.
     */
    public static void installOrOpen(String packageName, String statInfo) {
        // The context comes from the application singleton, not from the caller.
        Context context = LauncherApplication.getInstance().getApplicationContext();
        if (!AppUtils.isPackageInstalled(context, packageName)) {
            boolean isOpenBrowser = false;
            int deviceType = DeviceInfo.getUidAsInt(context);
            // The supported-list check runs before the 201 test, so an id that matches both goes
            // to direct download.
            if (DeviceInfo.isInSupportedList(deviceType)) {
                isOpenBrowser = AppUtils.startAppDownload(context, packageName);
            } else if (deviceType == 201) {
                isOpenBrowser = AppUtils.gotoMarketDetail(context, packageName);
            } else {
                isOpenBrowser = AppUtils.gotoBrowser(context, MarketUrls.getMarketUrl(packageName));
            }

            // No message is sent when the chosen channel returns false.
            if (isOpenBrowser) {
                LauncherApplication.sendMessage(-1, null, 0xe8, 0,
                        new Object[] {
                            true
                        });
            }
            // data statistic.
            if (FeatureFlags.debug) {
                // Statistics depend only on the debug flag, not on whether the channel succeeded.
                LauncherHelper.sendStatistics(context, packageName, statInfo);
            }
        } else {
            // pet packages open the widget picker at entry 4, everything else at entry 0
            int layer = packageName.contains(".pet.") ? 4 : 0;
            LayerManager.getInstance().showWidgetPick(layer);
        }
    }

    /**
     * Opens the download page of a package that is not installed, otherwise
     * shows it in the dock.
     */
    public static void installOrShowDock(String packageName, String statInfo) {
        Context context = LauncherApplication.getInstance().getApplicationContext();
        if (!AppUtils.isPackageInstalled(context, packageName)) {
            boolean isOpenBrowser = false;
            int deviceType = DeviceInfo.getUidAsInt(context);
            if (DeviceInfo.isInSupportedList(deviceType)) {
                isOpenBrowser = AppUtils.startAppDownload(context, packageName);
            } else if (deviceType == 201) {
                isOpenBrowser = AppUtils.gotoMarketDetail(context, packageName);
            } else {
                isOpenBrowser = AppUtils.gotoBrowser(context, MarketUrls.getMarketUrl(packageName));
            }

            if (isOpenBrowser) {
                LauncherApplication.sendMessage(-1, null, 0xe8, 0,
                        new Object[] {
                            true
                        });
            }
            // data statistic.
            if (FeatureFlags.debug) {
                LauncherHelper.sendStatistics(context, packageName, statInfo);
            }
        } else {
            // Layer 3 is shown only when the model flag is false; layer 5 is then checked for
            // either dock type, and page 2 opens with this package name, where DockShortcutAction
            // passes null.
            LauncherHost l = LauncherApplication.getLauncherHost();

            if (!ModelFlags.getModel()) {
                l.showLayer(3, false, 1, -1, null);
            }
            GLView dockView = l.getLayer(5);
            // If layer 5 is neither type, nothing visible happens for an installed package.
            if (dockView instanceof Dock) {
                ((Dock) dockView).getDockLayout().showEditPage(2, packageName);
            } else {
                if (dockView instanceof DockScene) {
                    ((DockScene) dockView).openPage(2, packageName);
                }
            }

        }
    }

    /**
     * Opens the download page of a package that is not installed, otherwise
     * starts the theme store.
     */
    public static void installOrOpenScene(String packageName, String statInfo) {
        Context context = LauncherApplication.getInstance().getApplicationContext();
        if (!AppUtils.isPackageInstalled(context, packageName)) {
            boolean isOpenBrowser = false;
            int deviceType = DeviceInfo.getUidAsInt(context);
            if (DeviceInfo.isInSupportedList(deviceType)) {
                isOpenBrowser = AppUtils.startAppDownload(context, packageName);
            } else if (deviceType == 201) {
                isOpenBrowser = AppUtils.gotoMarketDetail(context, packageName);
            } else {
                isOpenBrowser = AppUtils.gotoBrowser(context, MarketUrls.getMarketUrl(packageName));
            }

            if (isOpenBrowser) {
                LauncherApplication.sendMessage(-1, null, 0xe8, 0,
                        new Object[] {
                            true
                        });
            }
            // data statistic.
            if (FeatureFlags.debug) {
                LauncherHelper.sendStatistics(context, packageName, statInfo);
            }
        } else {
            // This branch does not use the package name; it always starts the theme store with the
            // arguments 2 and true.
            DockShortcutManager m = DockShortcutManager.getInstance(context);
            m.startThemeStoreActivity(context, 2, true);
        }
    }
}
