/*
 * Wraps PackageManager and intent calls into helpers that report whether packages or activities
 * exist, read version and label data, open Play Store pages or plain URLs, and fetch the
 * advertising ID. Most helpers catch their own failures and return a fallback (false, 0, "0.0",
 * null or a fixed marker string) instead of throwing, so callers must check the return value.
 * openMarketSearch relies on isPlayStoreInstalled, which relies on isPackageInstalled; the other
 * helpers stand alone.
 */
package com.evrotia.golauncher.graphics;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.elrilia.nextlauncher.R;

import java.util.List;

public class AppUtils {
    /**
     * A null context or name gives false at once; otherwise only a getPackageInfo call that
     * returns normally sets true, and any exception, not just NameNotFoundException, leaves the
     * result false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return false;
        }

        boolean installed = false;

        try {
            PackageManager pkgManager = context.getPackageManager();
            pkgManager.getPackageInfo(pkgName, PackageManager.GET_SHARED_LIBRARY_FILES);
            // 抛出异常检查应用是否安装
            installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            // Not installed
        } catch (Exception e) {
        }

        return installed;
    }

    /**
     * The whole lookup, including context.getPackageManager(), sits inside the try, so a failing
     * query (even a null context) is logged and counted as no match; true needs at least one
     * resolved activity.
     */
    public static boolean hasActivityFor(Context context, Intent intent) {
        boolean hasActivity = false;
        List<ResolveInfo> lstResolves = null;
        try {
            lstResolves = context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lstResolves != null && lstResolves.size() > 0) {
            hasActivity = true;
        }
        return hasActivity;
    }

    public static boolean isPlayStoreInstalled(Context context) {
        // Presence of the Play Store app package decides this.
        return isPackageInstalled(context, "com.android.vending");

    }

    public static void openMarketSearch(Context context, String query) {
        if (!isPlayStoreInstalled(context)) {
            Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse("market://search?q=" + query));
        // NEW_TASK is required because the context may not be an Activity; setFlags replaces any
        // earlier flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This case means the package exists but no activity accepted the search intent, so
            // the user is told; other failures are only logged.
            Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 访问Google market的详细页面
     * @param url google market app detail uri
     * */
    public static boolean openPlayStoreUrl(Context context, String url) {
        boolean result = false;
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        it.setPackage("com.android.vending");
        // An Activity can start the store page in its own task, and NO_HISTORY keeps that page out
        // of the back stack; any other context has no task to join and needs NEW_TASK.
        if (context instanceof Activity) {
            it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(it);
            // True only once startActivity has returned without throwing.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 启动一个断定URL唯一指向的Activity
     * */
    public static boolean openUrl(Context context, String url) {
        // No package is set, so the system picks the handler for the URI; a null url returns false
        // without trying.
        boolean result = false;
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    context.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获得应用的versionCode
     */
    public static int getVersionCode(Context context, String packageName) {
        // Returns 0 for a null name or an unknown package; the lookup failure is logged at info
        // level.
        int versionCode = 0;
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("AppUtils", "getVersionCodeByPkgName=" + packageName + " has "
                        + e.getMessage());
            }
        }
        return versionCode;
    }

    /**
     * 获得应用的versionName
     */
    public static String getVersionName(Context context, String packageName) {
        // "0.0" is the fallback for a null name or an unknown package.
        String versionName = "0.0";
        if (packageName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionName;
    }

    public static Context createPackageContextOf(Context context, String packageName) {
        Context packageContext = null;
        try {
            // CONTEXT_IGNORE_SECURITY is passed so the other package's context can be created; an
            // unknown package is logged and gives null.
            packageContext = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageContext = null;
        }
        return packageContext;

    }

    public static String getAppLabel(Context context, String packageName) {
        // Null is returned for a null name and for a package the PackageManager does not know.
        if (null == packageName) {
            return null;
        }
        String appLabel = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            if (null != info) {
                appLabel = pm.getApplicationLabel(info).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // Throwable is caught, so errors as well as exceptions (for example the one the
            // library throws when called on the main thread) end in the fixed "UNABLE-TO-RETRIEVE"
            // marker.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return adInfo != null ? adInfo.getId() : "UNABLE-TO-RETRIEVE";
    }
}
