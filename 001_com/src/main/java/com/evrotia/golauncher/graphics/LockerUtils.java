/*
 * Chooses which screen-locker package to use by resolving activities for the
 * "com.evrotia.goscreenlock" intent action. getLockerPackage combines isLockerInstalled,
 * containsLockerPackage and queryLockerPackages: the own package wins when nothing resolves or
 * when it is among the resolvers, else the first other resolver is used. isPackageAvailable treats
 * one fixed default theme name as always present and asks AppUtils otherwise.
 */
package com.evrotia.golauncher.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evrotia.golauncher.ThemeStorePaths;

import java.util.ArrayList;
import java.util.List;

public class LockerUtils {
    private static String cachedLockerPackage = null;
    private static int cachedLockerIndex = -1;

    private static final String deviceIdPath = ThemeStorePaths.externalStorageRoot
            + "/GOLauncherEX/statistics/statistics/deviceId.txt";

    public static boolean isPackageAvailable(Context context, String pkgName) {
        // A null name is unavailable, and "default_theme_package_3" is available without any
        // PackageManager query.
        if (pkgName == null) {
            return false;
        } else if ("default_theme_package_3".equals(pkgName)) {
            return true;
        }
        return AppUtils.isPackageInstalled(context, pkgName);
    }

    /**
     * Example: resolvers [X, com.evrotia.goscreenlock] return the own package; resolvers [X, Y]
     * are reordered to [Y, X] by queryLockerPackages, so Y is returned.
     */
    public static String getLockerPackage(Context context) {
        if (!isLockerInstalled(context)) {
            return "com.evrotia.goscreenlock";
        } else if (containsLockerPackage(context)) {
            return "com.evrotia.goscreenlock";
        } else {
            return queryLockerPackages(context).get(0);
        }
    }

    public static boolean isLockerInstalled(Context context) {
        Intent intent = new Intent("com.evrotia.goscreenlock");
        return AppUtils.hasActivityFor(context, intent);
    }

    public static boolean containsLockerPackage(Context context) {
        ArrayList<String> lockers = queryLockerPackages(context);
        for (String pkg : lockers) {
            if (pkg.equals("com.evrotia.goscreenlock")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when nothing resolves. Other packages are inserted at index 0 and the own
     * package is appended, so resolve order [A, own, B] becomes [A], then [A, own], then [B, A,
     * own].
     */
    public static ArrayList<String> queryLockerPackages(Context context) {
        List<ResolveInfo> lockersResolveInfos = null;
        Intent intent = new Intent("com.evrotia.goscreenlock");
        ArrayList<String> lockerPackages = null;
        lockersResolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if ((lockersResolveInfos != null) && !lockersResolveInfos.isEmpty()) {
            lockerPackages = new ArrayList<String>(lockersResolveInfos.size());
            for (ResolveInfo info : lockersResolveInfos) {
                if (info.activityInfo.packageName.equals("com.evrotia.goscreenlock")) {
                    lockerPackages.add(info.activityInfo.packageName);
                } else {
                    lockerPackages.add(0, info.activityInfo.packageName);
                }
            }

        }
        return lockerPackages;
    }

}
