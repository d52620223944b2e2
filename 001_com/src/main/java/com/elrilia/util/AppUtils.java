package com.elrilia.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.elrilia.data.provider.DataUris;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.update.UpdateDownloader;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

public class AppUtils
{
  public static final String[] widgetPackages = { "com.elrilia.nextlauncher.widget.music", "com.elrilia.nextlauncher.widget.worldclockwidget", "com.elrilia.nextlauncher.widget.switcher" };
  private static String cachedLocale = "";

  /**
   * Uid 201 opens the "com.amazon.venezia" store with a web search URL, and other uids open
   * "com.android.vending". With no store installed, it only shows the matching install tip.
   */
  public static void gotoMarketSearch(Context paramContext, String paramString)
  {
    if (isMarketInstalled(paramContext))
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      if (DeviceInfo.getUidAsInt(paramContext) == 201)
      {
        localIntent.setPackage("com.amazon.venezia");
        localIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=" + paramString));
      }
      else
      {
        localIntent.setPackage("com.android.vending");
        localIntent.setData(Uri.parse("market://search?q=" + paramString));
      }
      // 268435456 is FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start the activity.
      localIntent.setFlags(268435456);
      try
      {
        paramContext.startActivity(localIntent);
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        Toast.makeText(paramContext, R.string.mark_cannot_use, 0).show();
        localActivityNotFoundException.printStackTrace();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return;
    }
    if (DeviceInfo.getUidAsInt(paramContext) == 201)
    {
      Toast.makeText(paramContext, R.string.install_amasonmarket_tips, 0).show();
      return;
    }
    Toast.makeText(paramContext, R.string.install_playmarket_tips, 0).show();
  }

  public static boolean gotoBrowser(Context paramContext, String paramString)
  {
    Uri localUri = Uri.parse(paramString);
    boolean bool = false;
    if (localUri != null)
    {
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      localIntent.setFlags(268435456);
      try
      {
        paramContext.startActivity(localIntent);
        bool = true;
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        Log.i("AppUtils", "gotoBrowser error, uri = " + paramString);
      }
      catch (Exception localException)
      {
        Log.i("AppUtils", "gotoBrowser error, uri = " + paramString);
      }
    }
    return bool;
  }

  /**
   * Any start failure shows the install tip for the current uid and returns false.
   */
  public static boolean gotoMarketApp(Context paramContext, String paramString)
  {
    Uri localUri = Uri.parse("market://details?id=" + paramString);
    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
    boolean bool = false;
    localIntent.setFlags(268435456);
    try
    {
      paramContext.startActivity(localIntent);
      bool = true;
    }
    catch (Exception localException)
    {
      if (DeviceInfo.getUidAsInt(paramContext) == 201)
        Toast.makeText(paramContext, R.string.install_amasonmarket_tips, 0).show();
      else
        Toast.makeText(paramContext, R.string.install_playmarket_tips, 0).show();
    }
    return bool;
  }

  /**
   * Lets ActivityNotFoundException reach the caller, and gotoMarketForApk relies on this to show
   * its toast.
   */
  public static void openVendingUri(Context paramContext, String paramString)
    throws ActivityNotFoundException
  {
    Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
    localIntent.setPackage("com.android.vending");
    localIntent.setFlags(268435456);
    paramContext.startActivity(localIntent);
  }

  /**
   * Returns true only when the store activity actually started. A missing store shows an install
   * tip and returns false.
   */
  public static boolean gotoMarketDetail(Context paramContext, String paramString)
  {
    boolean bool = false;
    if (isMarketInstalled(paramContext))
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      if (DeviceInfo.getUidAsInt(paramContext) == 201)
      {
        localIntent.setPackage("com.amazon.venezia");
        localIntent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + paramString));
      }
      else
      {
        localIntent.setPackage("com.android.vending");
        localIntent.setData(Uri.parse("market://details?id=" + paramString));
      }
      localIntent.setFlags(268435456);
      try
      {
        paramContext.startActivity(localIntent);
        bool = true;
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        Toast.makeText(paramContext, R.string.mark_cannot_use, 0).show();
        localActivityNotFoundException.printStackTrace();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return bool;
    }
    if (DeviceInfo.getUidAsInt(paramContext) == 201)
    {
      Toast.makeText(paramContext, R.string.install_amasonmarket_tips, 0).show();
      return bool;
    }
    Toast.makeText(paramContext, R.string.install_playmarket_tips, 0).show();
    return bool;
  }

  public static void gotoMarketDetailIfOnline(Context paramContext, String paramString)
  {
    if (!DeviceInfo.isNetworkConnected(paramContext))
    {
      Toast.makeText(paramContext, R.string.networkunavailible, 0).show();
      return;
    }
    gotoMarketDetail(paramContext, paramString);
  }

  public static void openMarketSearch(Context paramContext, String paramString)
  {
    Uri localUri = Uri.parse("market://search?q=" + paramString);
    Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
    try
    {
      paramContext.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      if (DeviceInfo.getUidAsInt(paramContext) == 201)
        Toast.makeText(paramContext, R.string.install_amasonmarket_tips, 0).show();
      else
        Toast.makeText(paramContext, R.string.install_playmarket_tips, 0).show();
    }
  }

  /**
   * Builds "language-country", taking the country from the SIM when it has one and from the
   * default Locale otherwise. With language "en" and SIM country "us" this gives "en-us". Any
   * Throwable leaves str as it was, and a null result is cached as "error".
   */
  private static String detectLocaleCode(Context paramContext)
  {
    String str = null;
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
      if (localTelephonyManager != null)
      {
        str = localTelephonyManager.getSimCountryIso();
        if ((str != null) && (!str.equals("")))
          str = String.format("%s-%s", new Object[] { Locale.getDefault().getLanguage(), str });
      }
      else
      {
        str = null;
      }
      if ((str == null) || (str.equals("")))
        str = String.format("%s-%s", new Object[] { Locale.getDefault().getLanguage(), Locale.getDefault().getCountry() });
    }
    catch (Throwable localThrowable)
    {
    }
    setCachedLocale(str);
    if (str == null)
      str = "error";
    return str;
  }

  /**
   * Caches only the part after the first "-", so "en-us" caches "us". If the country part is
   * empty, as with "en-", the cache stays "" and getLocaleCode detects again on each call.
   */
  private static void setCachedLocale(String paramString)
  {
    if (paramString != null)
    {
      if (paramString.indexOf("-") > -1)
      {
        String str = paramString.substring(1 + paramString.indexOf("-"));
        cachedLocale = str;
        return;
      }
      cachedLocale = paramString;
      return;
    }
    cachedLocale = "error";
  }

  /**
   * An empty cachedLocale means not yet detected. Once it holds a value, including "error", the
   * cached value is returned with no further detection.
   */
  public static String getLocaleCode(Context paramContext)
  {
    if (cachedLocale.equals(""))
      detectLocaleCode(paramContext);
    return cachedLocale;
  }

  public static boolean isGoScreenLockListed(Context paramContext)
  {
    List localList = getGoScreenLockPackages(paramContext);
    if ((localList != null) && (localList.size() != 0))
    {
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        if (((String)localIterator.next()).equals("com.evrotia.goscreenlock"))
          return true;
      }
    }
    return false;
  }

  /**
   * Flag 2 is CONTEXT_IGNORE_SECURITY. Any failure, not only a missing package, counts as not
   * installed.
   */
  public static boolean isPackageInstalled(Context paramContext, String paramString)
  {
    boolean bool = true;
    try
    {
      paramContext.createPackageContext(paramString, 2);
      return bool;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      bool = false;
      return bool;
    }
    catch (Exception localException)
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Flag 0x1 marks a system image app and 0x80 marks an updated system app. A null argument or a
   * missing package gives false.
   */
  public static boolean isSystemApp(Context paramContext, String paramString)
  {
    boolean bool = false;
    if ((paramString != null) && (paramContext != null))
    {
      PackageInfo localPackageInfo = getPackageInfoSafe(paramContext, paramString);
      if ((localPackageInfo != null) && (localPackageInfo.applicationInfo != null))
      {
        ApplicationInfo localApplicationInfo = localPackageInfo.applicationInfo;
        // FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP
        if (((0x1 & localApplicationInfo.flags) != 0) || ((0x80 & localApplicationInfo.flags) != 0))
          bool = true;
      }
    }
    return bool;
  }

  public static boolean isGoScreenLockInstalled(Context paramContext)
  {
    return isPackageInstalled(paramContext, "com.evrotia.goscreenlock");
  }

  /**
   * The list is consulted only when the package is installed but does not handle its own action,
   * so get(0) there is one of the other handlers. Every other case falls back to the fixed package
   * name.
   */
  public static String getGoScreenLockPackageName(Context paramContext)
  {
    String str;
    if ((isGoScreenLockInstalled(paramContext)) && (!isGoScreenLockListed(paramContext)))
    {
      ArrayList localArrayList = getGoScreenLockPackages(paramContext);
      if ((localArrayList != null) && (localArrayList.size() != 0))
        str = (String)getGoScreenLockPackages(paramContext).get(0);
      else
        str = "com.evrotia.goscreenlock";
    }
    else
    {
      str = "com.evrotia.goscreenlock";
    }
    return str;
  }

  /**
   * Returns null for null arguments or an unknown package.
   */
  public static Context createPackageContextSafe(Context paramContext, String paramString)
  {
    Context localContext = null;
    if ((paramContext != null) && (paramString != null))
    {
      try
      {
        localContext = paramContext.createPackageContext(paramString, 2);
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        localNameNotFoundException.printStackTrace();
      }
    }
    return localContext;
  }

  /**
   * Returns null on any failure, including a null context or name.
   */
  public static PackageInfo getPackageInfoSafe(Context paramContext, String paramString)
  {
    PackageInfo localPackageInfo;
    try
    {
      localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramString, 0);
    }
    catch (Exception localException)
    {
      localPackageInfo = null;
      localException.printStackTrace();
    }
    return localPackageInfo;
  }

  /**
   * Returns null when the string resource does not exist, because getIdentifier gives 0 for it, or
   * when the package cannot be read.
   */
  public static String getStringFromPackage(Context paramContext, String paramString1, String paramString2)
  {
    String str = null;
    if ((paramContext != null) && (paramString1 != null) && (paramString2 != null))
    {
      try
      {
        Resources localResources = paramContext.getPackageManager().getResourcesForApplication(paramString1);
        int i = localResources.getIdentifier(paramString2, "string", paramString1);
        if (i > 0)
          str = localResources.getString(i);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return str;
  }

  /**
   * Returns false on any failure, and openMarketOrUrl then falls back to the browser.
   */
  public static boolean gotoMarketForApk(Context paramContext, String paramString)
  {
    boolean bool;
    try
    {
      openVendingUri(paramContext, paramString);
      bool = true;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      Toast.makeText(paramContext, R.string.mark_cannot_use, 0).show();
      bool = false;
    }
    catch (Exception localException)
    {
      Log.i("AppUtils", "gotoMarketForAPK error, uri = " + paramString);
      bool = false;
    }
    return bool;
  }

  /**
   * Targets only "com.android.vending", but isMarketInstalled checks the store chosen by uid.
   */
  public static boolean openPlayStoreUrl(Context paramContext, String paramString)
  {
    boolean bool;
    if (isMarketInstalled(paramContext))
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setPackage("com.android.vending");
      localIntent.setData(Uri.parse(paramString));
      localIntent.setFlags(268435456);
      try
      {
        paramContext.startActivity(localIntent);
        bool = true;
        return bool;
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        Toast.makeText(paramContext, R.string.mark_cannot_use, 0).show();
        localActivityNotFoundException.printStackTrace();
        bool = false;
        return bool;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        bool = false;
        return bool;
      }
    }
    Toast.makeText(paramContext, R.string.install_playmarket_tips, 0).show();
    bool = false;
    return bool;
  }

  /**
   * Opens the backup app if it is installed. Otherwise it sends the user to its store page,
   * through gotoMarketApp on other market channels or through a Play URL with referrer parameters.
   */
  public static void openBackupApp(Context paramContext)
  {
    if (isPackageInstalled(paramContext, "com.evrotia.go.backup.ex"))
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      try
      {
        startActivitySafely(paramContext, localPackageManager.getLaunchIntentForPackage("com.evrotia.go.backup.ex"));
      }
      catch (Exception localException)
      {
      }
    }
    else if (DeviceInfo.isUidSupported())
    {
      gotoMarketApp(paramContext, "com.evrotia.go.backup.ex");
    }
    else
    {
      openPlayStoreUrl(paramContext, "market://details?id=com.evrotia.go.backup.ex&referrer=utm_source%3Dwidget%26utm_medium%3DHyperlink%26utm_campaign%3DNextlite");
    }
  }

  public static void uninstallPackage(Context paramContext, String paramString)
  {
    Uri localUri = Uri.parse("package:" + paramString);
    paramContext.startActivity(new Intent("android.intent.action.DELETE", localUri));
  }

  /**
   * The stored default "0000000000000000" marks that no id has been saved yet. In that case a new
   * id is made from elapsedRealtime plus the absolute value of a random long.
   * Math.abs(Long.MIN_VALUE) stays negative and the sum can wrap, so the id may be negative. If
   * saving fails, the new id is still returned but is not persisted, so the next call makes
   * another one.
   */
  public static String getRandomDeviceId(Context paramContext)
  {
    String str = loadRandomDeviceId(paramContext);
    if ((str != null) && (str.equals("0000000000000000")))
    {
      long l = SystemClock.elapsedRealtime();
      try
      {
        l += Math.abs(new Random().nextLong());
        saveRandomDeviceId(paramContext, l);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      str = String.valueOf(l);
    }
    return str;
  }

  private static String loadRandomDeviceId(Context paramContext)
  {
    return paramContext.getSharedPreferences("randomdeviceid", 0).getString("random_device_id", "0000000000000000");
  }

  private static void saveRandomDeviceId(Context paramContext, long paramLong)
  {
    paramContext.getSharedPreferences("randomdeviceid", 0).edit().putString("random_device_id", String.valueOf(paramLong)).commit();
  }

  /**
   * Returns null, not an empty list, when nothing handles the action. Each other package is
   * inserted at index 0 and "com.evrotia.goscreenlock" is appended, so the exact package always
   * sits after the rest and the others come out in reverse resolve order.
   */
  public static ArrayList getGoScreenLockPackages(Context paramContext)
  {
    Intent localIntent = new Intent("com.evrotia.goscreenlock");
    ArrayList localArrayList = null;
    List localList = paramContext.getPackageManager().queryIntentActivities(localIntent, 0);
    if ((localList != null) && (!localList.isEmpty()))
    {
      int i = localList.size();
      localArrayList = new ArrayList(i);
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        ResolveInfo localResolveInfo = (ResolveInfo)localIterator.next();
        if (localResolveInfo.activityInfo.packageName.equals("com.evrotia.goscreenlock"))
          localArrayList.add(localResolveInfo.activityInfo.packageName);
        else
          localArrayList.add(0, localResolveInfo.activityInfo.packageName);
      }
    }
    return localArrayList;
  }

  /**
   * Uid 201 checks for "com.amazon.venezia", and every other uid checks for "com.android.vending".
   */
  public static boolean isMarketInstalled(Context paramContext)
  {
    String str = "com.android.vending";
    switch (DeviceInfo.getUidAsInt(paramContext))
    {
    case 200:
      str = "com.android.vending";
      break;
    case 201:
      str = "com.amazon.venezia";
      break;
    default:
      break;
    }
    return isPackageInstalled(paramContext, str);
  }

  /**
   * The checks run in order: network, then the store-detail paths, then Play web URLs opened in
   * the browser, then the SD card check, which applies only to a direct download. With no download
   * URL, it falls back to the Play web page.
   */
  public static void startAppDownload(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    if (!DeviceInfo.isNetworkConnected(paramContext))
    {
      Toast.makeText(paramContext, R.string.networkunavailible, 0).show();
      return;
    }
    if (DeviceInfo.getUidAsInt(paramContext) == 200)
    {
      gotoMarketDetail(paramContext, paramString1);
      return;
    }
    if (DeviceInfo.getUidAsInt(paramContext) == 201)
    {
      gotoMarketDetail(paramContext, paramString1);
      return;
    }
    if (paramString2 != null)
    {
      if (paramString2.contains("https://play.google.com/store/apps/details?id="))
      {
        gotoBrowser(paramContext, paramString2);
        return;
      }
      if (!FileUtil.isSdCardMounted())
      {
        Toast.makeText(paramContext, R.string.sdcard_cannot_use, 0).show();
        return;
      }
      if (paramString3 == null)
        paramString3 = paramString1.substring(1 + paramString1.lastIndexOf("."));
      UpdateDownloader.startDownload(paramContext, paramString3 + ".apk", paramString2, 1L, paramString1);
      Toast.makeText(paramContext, R.string.start_download, 0).show();
      return;
    }
    gotoBrowser(paramContext, "https://play.google.com/store/apps/details?id=" + paramString1);
  }

  /**
   * API 9 and later use the app details settings action. Older releases open InstalledAppDetails
   * directly, using extra key "pkg" on API 8 and "com.android.settings.ApplicationPkgName" before
   * that. A failure to start is only logged.
   */
  public static void openAppDetailsSettings(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent();
    int i = Build.VERSION.SDK_INT;
    if (i >= 9)
    {
      localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      localIntent.setData(Uri.fromParts("package", paramString, null));
    }
    else
    {
      String str = "com.android.settings.ApplicationPkgName";
      if (i == 8)
        str = "pkg";
      localIntent.setAction("android.intent.action.VIEW");
      localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
      localIntent.putExtra(str, paramString);
    }
    try
    {
      paramContext.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Scans item rows matching "widgetId<0 and itemType=4" and compares the package of each stored
   * intent. The cursor is closed in finally on every path, and any exception leaves the result
   * false unless a match was already seen.
   */
  public static boolean hasWidgetFromPackage(Context paramContext, String paramString)
  {
    ContentResolver localContentResolver = paramContext.getContentResolver();
    Cursor localCursor = null;
    boolean bool = false;
    try
    {
      localCursor = localContentResolver.query(DataUris.WORKSPACE, null, "widgetId<0 and itemType=4", null, null);
      if (localCursor != null)
      {
        while (localCursor.moveToNext())
        {
          String str = localCursor.getString(localCursor.getColumnIndex("intent"));
          if (str != null)
          {
            Intent localIntent;
            try
            {
              localIntent = Intent.parseUri(str, 0);
            }
            catch (URISyntaxException localURISyntaxException)
            {
              localURISyntaxException.printStackTrace();
              localIntent = null;
            }
            if ((localIntent != null) && (localIntent.getComponent().getPackageName().equals(paramString)))
              bool = true;
          }
          else
          {
            bool = false;
          }
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return bool;
  }

  /**
   * Each instanceof also acts as a null check. getWallpaperInfo returns null for a static
   * wallpaper, so that case gives false.
   */
  public static boolean isLiveWallpaperPackage(Context paramContext, String paramString)
  {
    boolean bool1 = false;
    WallpaperManager localWallpaperManager = WallpaperManager.getInstance(paramContext);
    boolean bool2 = localWallpaperManager instanceof WallpaperManager;
    bool1 = false;
    if (bool2)
    {
      WallpaperInfo localWallpaperInfo = localWallpaperManager.getWallpaperInfo();
      boolean bool3 = localWallpaperInfo instanceof WallpaperInfo;
      bool1 = false;
      if (bool3)
      {
        boolean bool4 = paramString.equals(localWallpaperInfo.getPackageName());
        bool1 = false;
        if (bool4)
          bool1 = true;
      }
    }
    return bool1;
  }

  public static String getLanguage2()
  {
    return Locale.getDefault().getLanguage();
  }

  public static String getSystemInfo()
  {
    return Build.MODEL + "," + Build.VERSION.RELEASE;
  }

  /**
   * When no default home is chosen, resolveActivity resolves to the system chooser in package
   * "android", and that case yields null.
   */
  public static String getHomePackageName(Context paramContext)
  {
    paramContext.getPackageManager();
    Intent localIntent = new Intent("android.intent.action.MAIN");
    localIntent.addCategory("android.intent.category.HOME");
    ResolveInfo localResolveInfo = paramContext.getPackageManager().resolveActivity(localIntent, 0);
    String str = null;
    if ((localResolveInfo.activityInfo != null) && (!localResolveInfo.activityInfo.packageName.equals("android")))
      str = localResolveInfo.activityInfo.packageName;
    return str;
  }

  public static ComponentName getDefaultBrowserComponent(Context paramContext)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    ArrayList localArrayList1 = new ArrayList();
    ArrayList localArrayList2 = new ArrayList();
    // The filter list must be passed although only the component list is read afterwards.
    localPackageManager.getPreferredActivities(localArrayList1, localArrayList2, null);
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.addCategory("android.intent.category.BROWSABLE");
    localIntent.addCategory("android.intent.category.DEFAULT");
    localIntent.setDataAndType(Uri.parse("http://"), null);
    // 32 = PackageManager.GET_RESOLVED_FILTER
    List localList = localPackageManager.queryIntentActivities(localIntent, 32);
    int i = localList.size();
    if (i == 1)
    {
      ResolveInfo localResolveInfo2 = (ResolveInfo)localList.get(0);
      return new ComponentName(localResolveInfo2.activityInfo.packageName, localResolveInfo2.activityInfo.name);
    }
    int j = localArrayList2.size();
    for (int k = 0; k < i; k++)
    {
      ResolveInfo localResolveInfo1 = (ResolveInfo)localList.get(k);
      if (localResolveInfo1 != null)
      {
        String str = localResolveInfo1.activityInfo.packageName;
        if (str != null)
        {
          for (int m = 0; m < j; m++)
          {
            ComponentName localComponentName = (ComponentName)localArrayList2.get(m);
            if ((localComponentName != null) && (str.equals(localComponentName.getPackageName())))
              return localComponentName;
          }
        }
      }
    }
    return null;
  }

  public static void launchPackage(Context paramContext, String paramString)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    new Intent();
    try
    {
      Intent localIntent = localPackageManager.getLaunchIntentForPackage(paramString);
      paramContext.startActivity(localIntent);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Follows redirects with a blocking HTTP GET and returns the last target host plus the last
   * request URI, or null on any failure or empty part. Both the connect and read timeouts are
   * 30000 ms, so a call can block for tens of seconds and must not run on the main thread.
   */
  public static String getRedirectUrl(String paramString)
  {
    String str1 = null;
    DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
    BasicHttpContext localBasicHttpContext = new BasicHttpContext();
    HttpGet localHttpGet = new HttpGet(paramString);
    try
    {
      localDefaultHttpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
      localDefaultHttpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(30000));
      localDefaultHttpClient.execute(localHttpGet, localBasicHttpContext);
      HttpHost localHttpHost = (HttpHost)localBasicHttpContext.getAttribute("http.target_host");
      HttpUriRequest localHttpUriRequest = (HttpUriRequest)localBasicHttpContext.getAttribute("http.request");
      String str2 = localHttpHost.toURI().toString();
      boolean bool1 = TextUtils.isEmpty(str2);
      if (bool1)
        return str1;
      String str3 = localHttpUriRequest.getURI().toString();
      boolean bool2 = TextUtils.isEmpty(str3);
      if (bool2)
        return str1;
      return str2 + str3;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      // Runs on every path, including the early null returns, so the client's connections are
      // always released.
      localDefaultHttpClient.getConnectionManager().shutdown();
    }
    return null;
  }

  /**
   * True only if the package declares READ_CONTENT_PROVIDER with protectionLevel below 2, which
   * means normal or dangerous and not signature, and also has a provider with authority
   * "com.google.android.gm" guarded for reading by that permission. A missing package gives false,
   * and other exceptions reach the caller.
   */
  public static boolean hasGmailContentProvider(Context paramContext)
  {
    boolean bool = false;
    try
    {
      // 4104 = GET_PERMISSIONS | GET_PROVIDERS
      PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo("com.google.android.gm", 4104);
      boolean bool1 = false;
      if (localPackageInfo.permissions != null)
      {
        int j = localPackageInfo.permissions.length;
        for (int i = 0; i < j; i++)
        {
          PermissionInfo localPermissionInfo = localPackageInfo.permissions[i];
          if (("com.google.android.gm.permission.READ_CONTENT_PROVIDER".equals(localPermissionInfo.name)) && (localPermissionInfo.protectionLevel < 2))
          {
            bool1 = true;
            break;
          }
        }
      }
      if ((bool1) && (localPackageInfo.providers != null))
      {
        int k = localPackageInfo.providers.length;
        for (int m = 0; m < k; m++)
        {
          ProviderInfo localProviderInfo = localPackageInfo.providers[m];
          if (("com.google.android.gm".equals(localProviderInfo.authority)) && (TextUtils.equals("com.google.android.gm.permission.READ_CONTENT_PROVIDER", localProviderInfo.readPermission)))
            bool = true;
        }
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return bool;
  }

  /**
   * getAdvertisingIdInfo blocks and throws IllegalStateException on the main thread. Every listed
   * failure yields "UNABLE-TO-RETRIEVE" rather than null.
   */
  public static String getAdvertisingId(Context paramContext)
  {
    AdvertisingIdClient.Info localInfo = null;
    try
    {
      localInfo = AdvertisingIdClient.getAdvertisingIdInfo(paramContext);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    catch (GooglePlayServicesNotAvailableException localGooglePlayServicesNotAvailableException)
    {
      localGooglePlayServicesNotAvailableException.printStackTrace();
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
    }
    catch (GooglePlayServicesRepairableException localGooglePlayServicesRepairableException)
    {
      localGooglePlayServicesRepairableException.printStackTrace();
    }
    return localInfo != null ? localInfo.getId() : "UNABLE-TO-RETRIEVE";
  }

  public static void openMarketOrUrl(Context paramContext, String paramString1, String paramString2)
  {
    if (!gotoMarketForApk(paramContext, paramString1))
      gotoBrowser(paramContext, paramString2);
  }

  /**
   * Only ActivityNotFoundException is swallowed, and other exceptions reach the caller. Null
   * arguments do nothing.
   */
  public static void startActivitySafely(Context paramContext, Intent paramIntent)
  {
    if ((paramContext != null) && (paramIntent != null))
    {
      try
      {
        paramContext.startActivity(paramIntent);
      }
      catch (ActivityNotFoundException localActivityNotFoundException)
      {
        Log.d("AppUtils", "saveStartActivity err " + localActivityNotFoundException.getMessage());
      }
    }
  }

  /**
   * Returns "1.0" for a null name or a package that is not installed.
   */
  public static String getPackageVersionName(Context paramContext, String paramString)
  {
    String str1 = "1.0";
    if (paramString != null)
    {
      PackageManager localPackageManager = paramContext.getPackageManager();
      try
      {
        str1 = localPackageManager.getPackageInfo(paramString, 0).versionName;
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        localNameNotFoundException.printStackTrace();
      }
    }
    return str1;
  }

  /**
   * Hashes the APK of the home activity from the trial or full package, depending on
   * LiteConfig.isTrial. If several activities match, the last one wins. Returns null when none
   * matches or hashing throws.
   */
  public static String getLauncherApkMd5()
  {
    Intent localIntent = new Intent("android.intent.action.MAIN");
    localIntent.addCategory("android.intent.category.HOME");
    localIntent.addCategory("android.intent.category.DEFAULT");
    List localList = LauncherApplication.getContext().getPackageManager().queryIntentActivities(localIntent, 0);
    String str1;
    try
    {
      Iterator localIterator = localList.iterator();
      str1 = null;
      while (localIterator.hasNext())
      {
        ResolveInfo localResolveInfo = (ResolveInfo)localIterator.next();
        String str2 = "com.elrilia.nextlauncher";
        if (LiteConfig.isTrial)
          str2 = "com.elrilia.nextlauncher.trial";
        if (localResolveInfo.activityInfo.packageName.equals(str2))
          str1 = Md5Util.fileMd5(new File(localResolveInfo.activityInfo.applicationInfo.sourceDir));
      }
    }
    catch (Exception localException)
    {
      str1 = null;
    }
    return str1;
  }

  /**
   * The toast uses the application context, so it does not depend on the caller's window.
   */
  public static void openVendingUriWithToast(Context paramContext, String paramString)
  {
    try
    {
      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
      localIntent.setPackage("com.android.vending");
      localIntent.setFlags(268435456);
      paramContext.startActivity(localIntent);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      Toast.makeText(paramContext.getApplicationContext(), R.string.mark_cannot_use, 0).show();
      localActivityNotFoundException.printStackTrace();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static void openVendingUriQuiet(Context paramContext, String paramString)
  {
    try
    {
      Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
      localIntent.setPackage("com.android.vending");
      localIntent.setFlags(268435456);
      paramContext.startActivity(localIntent);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      localActivityNotFoundException.printStackTrace();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  /**
   * Opens the store page of a package, as startAppDownload does without a URL; false when
   * there is no network or the page could not be opened.
   */
  public static boolean startAppDownload(Context paramContext, String paramString)
  {
    if (!DeviceInfo.isNetworkConnected(paramContext))
    {
      Toast.makeText(paramContext, R.string.networkunavailible, 0).show();
      return false;
    }
    int i = DeviceInfo.getUidAsInt(paramContext);
    if ((i == 200) || (i == 201))
      return gotoMarketDetail(paramContext, paramString);
    return gotoBrowser(paramContext, "https://play.google.com/store/apps/details?id=" + paramString);
  }

  /**
   * No Google Play on the device.
   */
  public static boolean isNoneGp(Context paramContext)
  {
    return !isMarketInstalled(paramContext);
  }

  /**
   * Shares the installed APK file of a package.
   */
  public static void shareApk(Context paramContext, String paramString)
  {
    try
    {
      ApplicationInfo localApplicationInfo = paramContext.getPackageManager().getApplicationInfo(paramString, 0);
      Intent localIntent = new Intent("android.intent.action.SEND");
      localIntent.setType("application/vnd.android.package-archive");
      localIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(localApplicationInfo.sourceDir)));
      Intent localChooser = Intent.createChooser(localIntent, null);
      localChooser.setFlags(268435456);
      startActivitySafely(paramContext, localChooser);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      localNameNotFoundException.printStackTrace();
    }
  }

  /**
   * Shares a wallpaper's title and download address.
   */
  public static void shareWallpaper(Context paramContext, String paramString1, CharSequence paramCharSequence, String paramString2)
  {
    shareText(paramContext, paramCharSequence + " " + paramString2);
  }

  private static void shareText(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent("android.intent.action.SEND");
    localIntent.setType("text/plain");
    localIntent.putExtra("android.intent.extra.TEXT", paramString);
    Intent localChooser = Intent.createChooser(localIntent, null);
    localChooser.setFlags(268435456);
    startActivitySafely(paramContext, localChooser);
  }
}
