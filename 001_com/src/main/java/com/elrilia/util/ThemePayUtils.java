/*
 * Decides whether a theme has to be paid for and starts the matching purchase screen.
 * loadThemeConfig parses the theme package's "categoryType" string into the theme's use limit, and
 * for limits 3 and 4 it stores the result of isThemePaid. isNeedPay and startPurchase then branch
 * on that limit, the paid flag, the plugin check, and GO launcher's stored paid status for Getjar
 * themes. The paid flag is kept in three places, all keyed by md5(package name + Android id): a
 * marker file on external storage, preferences inside the theme package, and the launcher's own
 * preferences. setThemePaid writes all three, and isThemePaid accepts any one of them.
 */
package com.elrilia.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.billing.PayInLauncherActivity;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.theme.Theme;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ThemePayUtils {

    /**
     * Returns null when the component's package is not installed, after printing the trace, so
     * callers must check for null.
     */
    public static ServiceInfo getServiceInfo2(
            Context context, ComponentName componentName) {
        ServiceInfo serviceInfo = null;
        try {
            serviceInfo = context.getPackageManager().getServiceInfo(componentName,
                    PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return serviceInfo;

    }

    /**
     * Joined to the package name before hashing, which makes every paid key specific to the
     * device.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads a string resource by name from another installed package. Any failure, such as an
     * uninstalled package or an unknown name (getIdentifier returns 0 and getString then throws),
     * is caught and gives null.
     */
    public static String getThemeString2(Context context, String themepkg, String stringname) {
        String string = null;
        try {
            Context themecontext = context.createPackageContext(themepkg,
                    Context.CONTEXT_IGNORE_SECURITY);
            Resources resources = themecontext.getResources();
            int id = resources.getIdentifier(stringname, "string", themepkg);
            string = resources.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LiteConfig.log("InAppBillingUtil getThemeString(): " + string);
        return string;
    }

    /**
     * Returns the lowercase hex MD5 of the string's UTF-8 bytes, always 32 characters long.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("oh, MD5 not be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("oh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns negative bytes into 0 to 255; for example, -1 becomes 255,
            // which prints as "ff". Values below 0x10 get a leading zero, so 0x0A becomes "0a" and
            // every byte takes two digits.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static void loadThemeConfig(Theme theme, Context context) {
        LiteConfig.log("InAppBillingUtil setThemeConfig 读取是否已经付费标志" + theme.getPackageName());
        String str = ThemePayUtils.getThemeString2(context, theme.getPackageName(),
                "categoryType");
        // Stays -1 when the string is null, empty or not an integer. For example, "4" gives 4 and
        // "abc" gives -1.
        int categoryType = -1;
        if (!TextUtils.isEmpty(str)) {
            try {
                int i = Integer.valueOf(str);
                categoryType = i;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        LiteConfig.log("InAppBillingUtil setThemeConfig " + categoryType);
        theme.setmUseLimit(categoryType);
        // Only limits 3 and 4 refresh the paid flag here. Themes with any other limit keep
        // whatever paid flag they already carried.
        if (theme.getmUseLimit() == 3 || theme.getmUseLimit() == 4) {
            boolean isPaid = ThemePayUtils.isThemePaid(theme.getPackageName(), context);
            theme.setmIsPaid(isPaid);
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Limits 3 and 4 need payment unless the theme is marked paid and its plugin check passes. A
     * non-super Getjar theme needs payment unless GO launcher is installed and its preferences
     * show the theme as paid. Every other theme is free.
     */
    public static boolean isNeedPay(Context context, Theme theme) {
        LiteConfig.log("InAppBillingUtil isNeedPay  " + theme.getmUseLimit());
        if (theme.getmUseLimit() == 3) {
            if (theme.ismIsPaid()) {
                return !checkPluginAvailable(context, theme.getPackageName()) ? true : false;
            } else
                return true;
        } else if (theme.getmUseLimit() == 4) {
            LiteConfig.log("新的SDK购买流程" + theme.ismIsPaid());
            if (theme.ismIsPaid()) {
                return checkPluginAvailable(context, theme.getPackageName()) ? false : true;
            } else {
                return true;
            }
        } else if (theme.getGoSuperTheme() != 1 &&
                theme.getGoThemeType() != null && theme.getGoThemeType().equals(
                        "Getjar")) {
            LiteConfig.log("GO桌面付费主题购买流程");
            if (AppUtils.isPackageInstalled(context, "com.gau.go.launcherex")) {
                return !isGoThemePaid(context, getAndroidId(context)) ? true : false;
            } else {
                return true;
            }
        } else
            return false;
    }

    /**
     * Loads the theme package's code, creates pkgName + ".MainActivity" through its no-argument
     * constructor, and calls its checkAvailable(Context) by reflection. Each caught exception
     * leaves the result false. Exceptions not listed here propagate to the caller.
     */
    public static boolean checkPluginAvailable(Context context, String pkgName) {
        boolean validValue = false;
        try {
            Class<?> c;
            Context pluginContext;
            pluginContext = context.createPackageContext(pkgName,
                    Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            c = pluginContext.getClassLoader().loadClass(pkgName + ".MainActivity");
            Object pluginObj = c.newInstance();
            Method method = c.getMethod("checkAvailable", new Class[] {
                Context.class
            });
            validValue = (Boolean) method.invoke(pluginObj, context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return validValue;
    }

    public static boolean isThemePaid(String packageName, Context context) {
        // The lookup key: for package "a.b" and Android id "x", this is md5("a.bx").
        String md5 = md5(packageName + getAndroidId(context));
        boolean paied = false;
        // The marker file is checked only while external storage is mounted. Otherwise the method
        // falls through to the preference stores.
        if (isSdCardMounted()) {
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/"
                            + "NextLauncher_Data"
                            + "/.sys/l/l/i/b" + File.separator + md5);
            if (file.exists()) {
                paied = true;
            }
        }
        // Second source: preferences inside the theme package, in a file named by a fixed MD5
        // hash. A stored 1 means paid, and a missing key reads as -1, which means unpaid.
        if (!paied) {
            try {
                Context themeContext = context.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences preferences = themeContext.getSharedPreferences(
                        md5("nextlauncher_theme_paid_info_shared_preferences"),
                        Context.MODE_WORLD_WRITEABLE);
                paied = preferences.getInt(md5, -1) == 1 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Third source: the launcher's own preferences, with the same file name and key as the
        // theme package's.
        if (!paied) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(
                        md5("nextlauncher_theme_paid_info_shared_preferences"),
                        Context.MODE_WORLD_WRITEABLE);
                paied = preferences.getInt(md5, -1) == 1 ? true : false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paied;
    }

    /**
     * True marks the theme paid in all three stores, and false clears all three. The returned flag
     * reflects only the file step. It is true when the file already matches, and false when
     * storage is unmounted or creating or deleting the file fails. The preference writes never
     * change it.
     */
    public static boolean setThemePaid(String packageName, boolean value, Context context) {
        String md5 = md5(packageName + getAndroidId(context));
        boolean flag = false;
        if (isSdCardMounted()) {
            File file = new File(Environment.getExternalStorageDirectory(),
                    "/"
                            + "NextLauncher_Data"
                            + "/.sys/l/l/i/b" + File.separator + md5);
            if (value) {
                if (!file.exists()) {
                    try {
                        // The hidden directory may not exist yet, so its parents are created
                        // before the marker file.
                        file.getParentFile().mkdirs();
                        flag = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    flag = true;
                }
            } else {
                if (file.exists()) {
                    flag = file.delete();
                } else {
                    flag = true;
                }
            }
        }
        // A failure here, for example an uninstalled theme package, is only printed, and the
        // launcher's copy below is still written.
        try {
            Context themeContext = context.createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences preferences = themeContext.getSharedPreferences(
                    md5("nextlauncher_theme_paid_info_shared_preferences"),
                    Context.MODE_WORLD_WRITEABLE);
            SharedPreferences.Editor editor = preferences.edit();
            if (value) {
                editor.putInt(md5, 1);
            } else {
                // The key is removed instead of being set to 0; isThemePaid's default of -1 then
                // reads it as unpaid.
                editor.remove(md5);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    md5("nextlauncher_theme_paid_info_shared_preferences"),
                    Context.MODE_WORLD_WRITEABLE);
            SharedPreferences.Editor editor = preferences.edit();
            if (value) {
                editor.putInt(md5, 1);
            } else {
                editor.remove(md5);
            }
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns true when a purchase flow was started, and also when the update toast was shown.
     * Returns false when there is nothing to buy. Limit 3 opens the theme package's own
     * PayActivity, and limit 4 opens the launcher's PayInLauncherActivity. Both open only after
     * the plugin check passes.
     */
    public static boolean startPurchase(Context context, Theme theme) {
        LiteConfig.log("InAppBillingUtil isNeedPay  " + theme.getmUseLimit());
        boolean flag = true;
        if (theme.getmUseLimit() == 3) {
            if (!theme.ismIsPaid()) {
                if (checkPluginAvailable(context, theme.getPackageName())) {
                    startPayActivity(context, theme);
                } else {
                    Toast.makeText(context, R.string.update_last_version,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                flag = false;
            }
        } else if (theme.getmUseLimit() == 4) {
            LiteConfig.log("新的SDK购买流程" + theme.ismIsPaid());
            if (!theme.ismIsPaid()) {
                if (checkPluginAvailable(context, theme.getPackageName())) {
                    startPayInActivity(context, theme);
                } else {
                    Toast.makeText(context, R.string.update_last_version,
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                flag = false;
            }
        } else if (theme.getGoSuperTheme() == 1) {
            flag = false;
        } else if (theme.getGoThemeType() != null && theme.getGoThemeType().equals(
                "Getjar")) {
            LiteConfig.log("GO桌面付费主题购买流程");
            // Opens the GO payment screen when GO launcher is missing or its preferences show no
            // payment.
            if (AppUtils.isPackageInstalled(context, "com.gau.go.launcherex")
                    && isGoThemePaid(context, getAndroidId(context))) {
                flag = false;
            } else {
                startGoPayActivity(context, theme);
            }
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * Builds two keys with PaidKeyUtil, levels 1 and 2, from the product id; callers here pass the
     * Android id. Returns true if either key holds any non-null string in GO launcher's
     * "theme_paid_status" preferences, and false if GO launcher's context cannot be created.
     */
    public static boolean isGoThemePaid(Context context, String productId) {
        String goPaySharedPreFile = com.elrilia.nextlauncher.pay.PaidKeyUtil.buildKey(
                "theme_customer_level_1", productId);
        Context goContext = createPackageContext(context, "com.gau.go.launcherex");
        if (goContext != null) {
            SharedPreferences sharedPreferences = goContext.getSharedPreferences(
                    "theme_paid_status",
                    Context.MODE_WORLD_READABLE);
            if (sharedPreferences.getString(goPaySharedPreFile, null) != null
                    || sharedPreferences.getString(com.elrilia.nextlauncher.pay.PaidKeyUtil
                            .buildKey("theme_customer_level_2", productId),
                            null) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null context, a null or empty package name, or a package that is not
     * installed.
     */
    public static Context createPackageContext(Context context, String pkgName) {
        if (context != null
                && pkgName != null
                && !"".equals(pkgName)) {
            try {
                return context.createPackageContext(pkgName,
                        Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Starts an explicit activity inside the theme package. FLAG_ACTIVITY_NEW_TASK lets the given
     * context start it even when that context is not an Activity. If the activity is missing, the
     * error is only printed, so startPurchase still returns true.
     */
    private static void startPayActivity(Context context, Theme theme) {
        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setClassName(theme.getPackageName(),
                "com.elrilia.nextlauncher.billing.PayActivity");
        try {
            context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the package name, application name and description to PayInLauncherActivity as extras.
     */
    private static void startPayInActivity(Context context, Theme theme) {
        Intent mIntent = new Intent(LauncherApplication.getInstance().getApplicationContext(),
                PayInLauncherActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("pkg_name", theme.getPackageName());
        mIntent.putExtra("getjar_item_name", theme.getApplicationName());
        mIntent.putExtra("getjar_item_des", theme.getInfomation());
        try {
            context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startPayInActivity, this puts the theme's information text under "getjar_item_name"
     * and adds isGOTheme = true so the activity can tell this flow apart.
     */
    private static void startGoPayActivity(Context context, Theme theme) {
        Intent mIntent = new Intent(LauncherApplication.getInstance().getApplicationContext(),
                PayInLauncherActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra("getjar_item_name", theme.getInfomation());
        mIntent.putExtra("pkg_name", theme.getPackageName());
        mIntent.putExtra("isGOTheme", true);
        try {
            context.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
