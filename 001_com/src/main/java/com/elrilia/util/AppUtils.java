/*
 * Static helpers that open app-store pages, the browser, system settings and share sheets, and
 * that answer questions about installed packages for the rest of the launcher. Most store helpers
 * ask DeviceInfo.getUidAsInt first: 201 targets the com.amazon.venezia store, and any other value
 * targets com.android.vending. When no store is present or an activity cannot be started, most of
 * them show a toast or log instead of throwing. The class also keeps two pieces of state: the
 * country part of a detected locale in the static cachedLocale, and a generated device ID stored
 * in the "randomdeviceid" shared preferences. getRedirectUrl and getAdvertisingId block on I/O.
 */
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
  /**
   * Holds what setCachedLocale stored: the country part of a detected "language-country" code, or
   * "error". The empty string means detection has not run yet, and getLocaleCode relies on that to
   * decide whether to detect again.
   */
  private static String cachedLocale = "";

  public static void gotoMarketSearch(Context context, String query)
  {
    // isMarketInstalled checks the same uid-selected store package that the intent below targets,
    // so the setPackage calls only point at a package found to be installed.
    if (isMarketInstalled(context))
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      if (DeviceInfo.getUidAsInt(context) == 201)
      {
        intent.setPackage("com.amazon.venezia");
        intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=" + query));
      }
      else
      {
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse("market://search?q=" + query));
      }
      // NEW_TASK lets this start from a non-Activity context such as a service or the application
      // context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try
      {
        context.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
        // The store package is installed but none of its activities accept this intent, so the
        // user is told the store cannot be used.
        Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    }
    // No store is installed, so the tip that names the missing store is chosen by the same uid
    // test.
    if (DeviceInfo.getUidAsInt(context) == 201)
    {
      Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
      return;
    }
    Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
  }

  /**
   * Returns true only when startActivity returned without throwing; a failure is logged and
   * reported as false.
   */
  public static boolean gotoBrowser(Context context, String url)
  {
    Uri uri = Uri.parse(url);
    boolean opened = false;
    if (uri != null)
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try
      {
        context.startActivity(intent);
        opened = true;
      }
      catch (ActivityNotFoundException e)
      {
        Log.i("AppUtils", "gotoBrowser error, uri = " + url);
      }
      catch (Exception e)
      {
        Log.i("AppUtils", "gotoBrowser error, uri = " + url);
      }
    }
    return opened;
  }

  public static boolean gotoMarketApp(Context context, String packageName)
  {
    Uri uri = Uri.parse("market://details?id=" + packageName);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    boolean opened = false;
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try
    {
      context.startActivity(intent);
      opened = true;
    }
    catch (Exception e)
    {
      if (DeviceInfo.getUidAsInt(context) == 201)
        Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
      else
        Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
    }
    return opened;
  }

  /**
   * Pinned to com.android.vending. Unlike the wrappers below, it lets ActivityNotFoundException
   * reach the caller, and gotoMarketForApk relies on that to choose its toast.
   */
  public static void openVendingUri(Context context, String uri)
    throws ActivityNotFoundException
  {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    intent.setPackage("com.android.vending");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Same flow as gotoMarketSearch, but for one package's details page, and it reports success. It
   * returns true only when startActivity succeeds; a missing store, a missing activity or any
   * other exception gives false.
   */
  public static boolean gotoMarketDetail(Context context, String packageName)
  {
    boolean opened = false;
    if (isMarketInstalled(context))
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      if (DeviceInfo.getUidAsInt(context) == 201)
      {
        intent.setPackage("com.amazon.venezia");
        intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
      }
      else
      {
        intent.setPackage("com.android.vending");
        intent.setData(Uri.parse("market://details?id=" + packageName));
      }
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try
      {
        context.startActivity(intent);
        opened = true;
      }
      catch (ActivityNotFoundException e)
      {
        Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return opened;
    }
    if (DeviceInfo.getUidAsInt(context) == 201)
    {
      Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
      return opened;
    }
    Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
    return opened;
  }

  /**
   * Checks the network first so that an offline user gets a network toast instead of a store page
   * that will not load.
   */
  public static void gotoMarketDetailIfOnline(Context context, String packageName)
  {
    if (!DeviceInfo.isNetworkConnected(context))
    {
      Toast.makeText(context, R.string.networkunavailible, Toast.LENGTH_SHORT).show();
      return;
    }
    gotoMarketDetail(context, packageName);
  }

  /**
   * Unlike gotoMarketSearch, this sets no target package and no NEW_TASK flag, and it does not
   * check which store is installed. Any failure shows the tip chosen by uid.
   */
  public static void openMarketSearch(Context context, String query)
  {
    Uri uri = Uri.parse("market://search?q=" + query);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try
    {
      context.startActivity(intent);
    }
    catch (Exception e)
    {
      if (DeviceInfo.getUidAsInt(context) == 201)
        Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
      else
        Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Builds "language-country", taking the country from the SIM when it has one and from the
   * default Locale otherwise. With language "en" and SIM country "us" this gives "en-us". Any
   * Throwable leaves code as it was, and a null result is cached as "error".
   */
  private static String detectLocaleCode(Context context)
  {
    String code = null;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      if (telephonyManager != null)
      {
        code = telephonyManager.getSimCountryIso();
        if ((code != null) && (!code.equals("")))
          code = String.format("%s-%s", new Object[] { Locale.getDefault().getLanguage(), code });
      }
      else
      {
        code = null;
      }
      if ((code == null) || (code.equals("")))
        code = String.format("%s-%s", new Object[] { Locale.getDefault().getLanguage(), Locale.getDefault().getCountry() });
    }
    catch (Throwable e)
    {
    }
    setCachedLocale(code);
    if (code == null)
      code = "error";
    return code;
  }

  /**
   * Keeps only the text after the first dash, for example "en-us" gives "us". A code without a
   * dash is stored whole, and null becomes "error".
   */
  private static void setCachedLocale(String code)
  {
    if (code != null)
    {
      if (code.indexOf("-") > -1)
      {
        // If the default locale has no country, the code ends in a dash, for example "en-". The
        // stored value is then "", so getLocaleCode will run detection again on the next call.
        cachedLocale = code.substring(1 + code.indexOf("-"));
        return;
      }
      cachedLocale = code;
      return;
    }
    cachedLocale = "error";
  }

  /**
   * Returns only the country part cached by setCachedLocale, not the full "language-country"
   * string that detectLocaleCode returns; detection runs only while the cache is still empty.
   */
  public static String getLocaleCode(Context context)
  {
    if (cachedLocale.equals(""))
      detectLocaleCode(context);
    return cachedLocale;
  }

  /**
   * True only when "com.evrotia.goscreenlock" itself is among the activities that handle that
   * action; a null or empty list gives false.
   */
  public static boolean isGoScreenLockListed(Context context)
  {
    List packages = getGoScreenLockPackages(context);
    if ((packages != null) && (packages.size() != 0))
    {
      Iterator iterator = packages.iterator();
      while (iterator.hasNext())
      {
        if (((String)iterator.next()).equals("com.evrotia.goscreenlock"))
          return true;
      }
    }
    return false;
  }

  /**
   * Any failure, not only a missing package, counts as not installed.
   */
  public static boolean isPackageInstalled(Context context, String packageName)
  {
    boolean installed = true;
    try
    {
      // Creating the package context fails with NameNotFoundException when the package is absent,
      // so reaching the return means it exists.
      context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
      return installed;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      installed = false;
      return installed;
    }
    catch (Exception e)
    {
      installed = false;
    }
    return installed;
  }

  /**
   * Counts both preinstalled apps and preinstalled apps that have been updated. A null context, a
   * null name or an unknown package gives false.
   */
  public static boolean isSystemApp(Context context, String packageName)
  {
    boolean system = false;
    if ((packageName != null) && (context != null))
    {
      PackageInfo packageInfo = getPackageInfoSafe(context, packageName);
      if ((packageInfo != null) && (packageInfo.applicationInfo != null))
      {
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        if (((ApplicationInfo.FLAG_SYSTEM & appInfo.flags) != 0) || ((ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & appInfo.flags) != 0))
          system = true;
      }
    }
    return system;
  }

  public static boolean isGoScreenLockInstalled(Context context)
  {
    return isPackageInstalled(context, "com.evrotia.goscreenlock");
  }

  /**
   * When the exact package is installed but does not handle the action, the first handler from
   * getGoScreenLockPackages is returned. Because that list puts other packages first, this is the
   * handler resolved last. In every other case the fixed package name is returned.
   */
  public static String getGoScreenLockPackageName(Context context)
  {
    String packageName;
    if ((isGoScreenLockInstalled(context)) && (!isGoScreenLockListed(context)))
    {
      ArrayList packages = getGoScreenLockPackages(context);
      if ((packages != null) && (packages.size() != 0))
        packageName = (String)getGoScreenLockPackages(context).get(0);
      else
        packageName = "com.evrotia.goscreenlock";
    }
    else
    {
      packageName = "com.evrotia.goscreenlock";
    }
    return packageName;
  }

  /**
   * Returns null for null arguments or a missing package. Only NameNotFoundException is caught
   * here; any other exception reaches the caller.
   */
  public static Context createPackageContextSafe(Context context, String packageName)
  {
    Context packageContext = null;
    if ((context != null) && (packageName != null))
    {
      try
      {
        packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    return packageContext;
  }

  /**
   * Any exception, including one from a null context, becomes a null result, so callers must check
   * for null.
   */
  public static PackageInfo getPackageInfoSafe(Context context, String packageName)
  {
    PackageInfo packageInfo;
    try
    {
      packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
    }
    catch (Exception e)
    {
      packageInfo = null;
      e.printStackTrace();
    }
    return packageInfo;
  }

  /**
   * Reads a string resource by name from another installed package. The result is null for null
   * arguments, an unknown package, or a name with no match.
   */
  public static String getStringFromPackage(Context context, String packageName, String resName)
  {
    String value = null;
    if ((context != null) && (packageName != null) && (resName != null))
    {
      try
      {
        Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
        int resId = resources.getIdentifier(resName, "string", packageName);
        // getIdentifier returns 0 when no resource of that name and type exists, so only a
        // positive ID is looked up.
        if (resId > 0)
          value = resources.getString(resId);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return value;
  }

  /**
   * Returns false on any failure. Only ActivityNotFoundException also shows a toast; any other
   * exception is just logged with the URI.
   */
  public static boolean gotoMarketForApk(Context context, String uri)
  {
    boolean opened;
    try
    {
      openVendingUri(context, uri);
      opened = true;
    }
    catch (ActivityNotFoundException e)
    {
      Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
      opened = false;
    }
    catch (Exception e)
    {
      Log.i("AppUtils", "gotoMarketForAPK error, uri = " + uri);
      opened = false;
    }
    return opened;
  }

  /**
   * isMarketInstalled checks the package chosen by uid, which is com.amazon.venezia for 201, but
   * the intent always targets com.android.vending. When no store is found, the Play install tip is
   * shown and the result is false.
   */
  public static boolean openPlayStoreUrl(Context context, String url)
  {
    boolean opened;
    if (isMarketInstalled(context))
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setPackage("com.android.vending");
      intent.setData(Uri.parse(url));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try
      {
        context.startActivity(intent);
        opened = true;
        return opened;
      }
      catch (ActivityNotFoundException e)
      {
        Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
        e.printStackTrace();
        opened = false;
        return opened;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        opened = false;
        return opened;
      }
    }
    Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
    opened = false;
    return opened;
  }

  public static void openBackupApp(Context context)
  {
    if (isPackageInstalled(context, "com.evrotia.go.backup.ex"))
    {
      PackageManager packageManager = context.getPackageManager();
      try
      {
        // getLaunchIntentForPackage may return null for a package with no launcher activity;
        // startActivitySafely then does nothing.
        startActivitySafely(context, packageManager.getLaunchIntentForPackage("com.evrotia.go.backup.ex"));
      }
      catch (Exception e)
      {
      }
    }
    else if (DeviceInfo.isUidSupported())
    {
      // Without the package, uids that DeviceInfo supports get the generic store page, and all
      // others get a Play link that carries a referrer query.
      gotoMarketApp(context, "com.evrotia.go.backup.ex");
    }
    else
    {
      // The referrer value is already percent-encoded, so it reaches the store as one query
      // parameter.
      openPlayStoreUrl(context, "market://details?id=com.evrotia.go.backup.ex&referrer=utm_source%3Dwidget%26utm_medium%3DHyperlink%26utm_campaign%3DNextlite");
    }
  }

  /**
   * Opens the system uninstall prompt for the package. Any exception from startActivity reaches
   * the caller.
   */
  public static void uninstallPackage(Context context, String packageName)
  {
    Uri uri = Uri.parse("package:" + packageName);
    context.startActivity(new Intent(Intent.ACTION_DELETE, uri));
  }

  public static String getRandomDeviceId(Context context)
  {
    String deviceId = loadRandomDeviceId(context);
    // A stored value equal to the default returned by loadRandomDeviceId means no ID has been
    // saved yet, so a new one is made.
    if ((deviceId != null) && (deviceId.equals("0000000000000000")))
    {
      // Uptime plus the absolute value of a random long. This is plain long arithmetic, so a large
      // random part can wrap the sum negative; the ID then keeps a leading minus sign.
      long newId = SystemClock.elapsedRealtime();
      try
      {
        newId += Math.abs(new Random().nextLong());
        saveRandomDeviceId(context, newId);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // If saving failed, the new ID is still returned, but it was not stored, so the next call
      // creates a different one.
      deviceId = String.valueOf(newId);
    }
    return deviceId;
  }

  private static String loadRandomDeviceId(Context context)
  {
    return context.getSharedPreferences("randomdeviceid", Context.MODE_PRIVATE).getString("random_device_id", "0000000000000000");
  }

  private static void saveRandomDeviceId(Context context, long deviceId)
  {
    context.getSharedPreferences("randomdeviceid", Context.MODE_PRIVATE).edit().putString("random_device_id", String.valueOf(deviceId)).commit();
  }

  /**
   * Returns null, not an empty list, when nothing handles the action. Each other package is
   * inserted at index 0 and "com.evrotia.goscreenlock" is appended, so the exact package always
   * sits after the rest and the others come out in reverse resolve order.
   */
  public static ArrayList getGoScreenLockPackages(Context context)
  {
    Intent intent = new Intent("com.evrotia.goscreenlock");
    ArrayList packages = null;
    List resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
    if ((resolveInfos != null) && (!resolveInfos.isEmpty()))
    {
      int count = resolveInfos.size();
      packages = new ArrayList(count);
      Iterator iterator = resolveInfos.iterator();
      while (iterator.hasNext())
      {
        ResolveInfo resolveInfo = (ResolveInfo)iterator.next();
        if (resolveInfo.activityInfo.packageName.equals("com.evrotia.goscreenlock"))
          packages.add(resolveInfo.activityInfo.packageName);
        else
          packages.add(0, resolveInfo.activityInfo.packageName);
      }
    }
    return packages;
  }

  /**
   * Uid 200 and any unlisted uid both check com.android.vending; only 201 checks
   * com.amazon.venezia.
   */
  public static boolean isMarketInstalled(Context context)
  {
    String marketPackage = "com.android.vending";
    switch (DeviceInfo.getUidAsInt(context))
    {
    case 200:
      marketPackage = "com.android.vending";
      break;
    case 201:
      marketPackage = "com.amazon.venezia";
      break;
    default:
      break;
    }
    return isPackageInstalled(context, marketPackage);
  }

  /**
   * Needs a network before it does anything. Uids 200 and 201 go to the store details page.
   * Otherwise a Play details link opens in the browser, any other URL is downloaded to external
   * storage, and a null URL falls back to the Play web page.
   */
  public static void startAppDownload(Context context, String packageName, String downloadUrl, String title)
  {
    if (!DeviceInfo.isNetworkConnected(context))
    {
      Toast.makeText(context, R.string.networkunavailible, Toast.LENGTH_SHORT).show();
      return;
    }
    if (DeviceInfo.getUidAsInt(context) == 200)
    {
      gotoMarketDetail(context, packageName);
      return;
    }
    if (DeviceInfo.getUidAsInt(context) == 201)
    {
      gotoMarketDetail(context, packageName);
      return;
    }
    if (downloadUrl != null)
    {
      // A download URL that is really a Play web page is opened as a page, not fed to the
      // downloader as an APK.
      if (downloadUrl.contains("https://play.google.com/store/apps/details?id="))
      {
        gotoBrowser(context, downloadUrl);
        return;
      }
      // The downloader needs mounted external storage, so without it the user only sees a toast.
      if (!FileUtil.isSdCardMounted())
      {
        Toast.makeText(context, R.string.sdcard_cannot_use, Toast.LENGTH_SHORT).show();
        return;
      }
      // Without a title, the text after the last dot names the file: "com.example.clock" gives
      // "clock.apk". A name with no dot is used whole.
      if (title == null)
        title = packageName.substring(1 + packageName.lastIndexOf("."));
      UpdateDownloader.startDownload(context, title + ".apk", downloadUrl, 1L, packageName);
      Toast.makeText(context, R.string.start_download, Toast.LENGTH_SHORT).show();
      return;
    }
    gotoBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
  }

  /**
   * Opens the system details screen for a package. Any failure to start it is printed and
   * swallowed.
   */
  public static void openAppDetailsSettings(Context context, String packageName)
  {
    Intent intent = new Intent();
    int sdkInt = Build.VERSION.SDK_INT;
    // From API 9 the public settings action with a package: URI is used. Older releases need the
    // explicit settings activity with a release-specific extra key.
    if (sdkInt >= 9)
    {
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.setData(Uri.fromParts("package", packageName, null));
    }
    else
    {
      String extraKey = "com.android.settings.ApplicationPkgName";
      // API 8 reads the package from the "pkg" extra, and earlier releases read it from
      // "com.android.settings.ApplicationPkgName".
      if (sdkInt == 8)
        extraKey = "pkg";
      intent.setAction(Intent.ACTION_VIEW);
      intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
      intent.putExtra(extraKey, packageName);
    }
    try
    {
      context.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Scans workspace rows whose widgetId is negative and whose itemType is 4, and parses each
   * stored intent URI. found becomes true when a parsed intent's component is in the given
   * package.
   */
  public static boolean hasWidgetFromPackage(Context context, String packageName)
  {
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    boolean found = false;
    try
    {
      // The selection is fixed, so no selection arguments are needed.
      cursor = resolver.query(DataUris.WORKSPACE, null, "widgetId<0 and itemType=4", null, null);
      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          String intentUri = cursor.getString(cursor.getColumnIndex("intent"));
          if (intentUri != null)
          {
            Intent intent;
            try
            {
              intent = Intent.parseUri(intentUri, 0);
            }
            catch (URISyntaxException e)
            {
              e.printStackTrace();
              intent = null;
            }
            // A row whose intent URI cannot be parsed is skipped rather than ending the scan.
            if ((intent != null) && (intent.getComponent().getPackageName().equals(packageName)))
              found = true;
          }
          else
          {
            found = false;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return found;
  }

  /**
   * True only when a live wallpaper from this package is set now.
   */
  public static boolean isLiveWallpaperPackage(Context context, String packageName)
  {
    boolean live = false;
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
    if (wallpaperManager instanceof WallpaperManager)
    {
      WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
      // getWallpaperInfo returns null when the current wallpaper is not a live one; instanceof is
      // false for null, so the result stays false.
      if (wallpaperInfo instanceof WallpaperInfo)
      {
        if (packageName.equals(wallpaperInfo.getPackageName()))
          live = true;
      }
    }
    return live;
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
   * Resolves the current HOME activity.
   */
  public static String getHomePackageName(Context context)
  {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
    String packageName = null;
    // When no default home app has been chosen, the resolver returns the system chooser from the
    // "android" package, and this maps that case to null.
    if ((resolveInfo.activityInfo != null) && (!resolveInfo.activityInfo.packageName.equals("android")))
      packageName = resolveInfo.activityInfo.packageName;
    return packageName;
  }

  /**
   * One browser is returned directly. Otherwise the first browser, in query order, whose package
   * owns a preferred activity gives that preferred ComponentName. null means there is no single or
   * preferred browser.
   */
  public static ComponentName getDefaultBrowserComponent(Context context)
  {
    PackageManager packageManager = context.getPackageManager();
    ArrayList filters = new ArrayList();
    ArrayList preferredActivities = new ArrayList();
    // A null package name asks for preferred activities of all packages; the call fills both
    // lists.
    packageManager.getPreferredActivities(filters, preferredActivities, null);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setDataAndType(Uri.parse("http://"), null);
    List browsers = packageManager.queryIntentActivities(intent, 32);
    int browserCount = browsers.size();
    if (browserCount == 1)
    {
      ResolveInfo onlyBrowser = (ResolveInfo)browsers.get(0);
      return new ComponentName(onlyBrowser.activityInfo.packageName, onlyBrowser.activityInfo.name);
    }
    int preferredCount = preferredActivities.size();
    // Matching is by package only, so the returned component is the preferred one recorded for
    // that package, not necessarily the browser activity that was resolved.
    for (int k = 0; k < browserCount; k++)
    {
      ResolveInfo browser = (ResolveInfo)browsers.get(k);
      if (browser != null)
      {
        String packageName = browser.activityInfo.packageName;
        if (packageName != null)
        {
          for (int m = 0; m < preferredCount; m++)
          {
            ComponentName preferred = (ComponentName)preferredActivities.get(m);
            if ((preferred != null) && (packageName.equals(preferred.getPackageName())))
              return preferred;
          }
        }
      }
    }
    return null;
  }

  /**
   * Any exception while resolving or starting the launch intent is printed and swallowed, so the
   * caller gets no sign of failure.
   */
  public static void launchPackage(Context context, String packageName)
  {
    PackageManager packageManager = context.getPackageManager();
    try
    {
      Intent intent = packageManager.getLaunchIntentForPackage(packageName);
      context.startActivity(intent);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Makes a blocking GET, with 30-second connect and read timeouts, and reports the URL that the
   * client reached after following redirects. null means an error or an empty host or path part.
   */
  public static String getRedirectUrl(String url)
  {
    DefaultHttpClient client = new DefaultHttpClient();
    BasicHttpContext httpContext = new BasicHttpContext();
    HttpGet request = new HttpGet(url);
    try
    {
      // Both values are in milliseconds and are set before execute so that they apply to this
      // request.
      client.getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
      client.getParams().setParameter("http.socket.timeout", Integer.valueOf(30000));
      client.execute(request, httpContext);
      // After execute, the context holds the final target host and the last request sent. That
      // request's URI holds the path, so the two are joined.
      HttpHost targetHost = (HttpHost)httpContext.getAttribute("http.target_host");
      HttpUriRequest lastRequest = (HttpUriRequest)httpContext.getAttribute("http.request");
      String host = targetHost.toURI().toString();
      if (TextUtils.isEmpty(host))
        return null;
      String path = lastRequest.getURI().toString();
      if (TextUtils.isEmpty(path))
        return null;
      return host + path;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      client.getConnectionManager().shutdown();
    }
    return null;
  }

  /**
   * True only when package com.google.android.gm declares its READ_CONTENT_PROVIDER permission
   * below signature level and exposes a provider with authority com.google.android.gm guarded by
   * that permission. A missing package gives false.
   */
  public static boolean hasGmailContentProvider(Context context)
  {
    boolean hasProvider = false;
    try
    {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gm", PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS);
      boolean hasPermission = false;
      if (packageInfo.permissions != null)
      {
        int permissionCount = packageInfo.permissions.length;
        for (int i = 0; i < permissionCount; i++)
        {
          PermissionInfo permission = packageInfo.permissions[i];
          // Protection levels below 2 are normal (0) and dangerous (1). Signature-level
          // permissions are refused, because another app could not be granted them.
          if (("com.google.android.gm.permission.READ_CONTENT_PROVIDER".equals(permission.name)) && (permission.protectionLevel < 2))
          {
            hasPermission = true;
            break;
          }
        }
      }
      if ((hasPermission) && (packageInfo.providers != null))
      {
        int providerCount = packageInfo.providers.length;
        for (int m = 0; m < providerCount; m++)
        {
          ProviderInfo provider = packageInfo.providers[m];
          // The loop does not stop at a match; any matching provider sets the result.
          if (("com.google.android.gm".equals(provider.authority)) && (TextUtils.equals("com.google.android.gm.permission.READ_CONTENT_PROVIDER", provider.readPermission)))
            hasProvider = true;
        }
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    return hasProvider;
  }

  /**
   * Must run off the main thread, because the call blocks and throws IllegalStateException there.
   * Each failure caught below returns the fixed placeholder "UNABLE-TO-RETRIEVE" instead of an ID.
   */
  public static String getAdvertisingId(Context context)
  {
    AdvertisingIdClient.Info info = null;
    try
    {
      info = AdvertisingIdClient.getAdvertisingIdInfo(context);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (GooglePlayServicesNotAvailableException e)
    {
      e.printStackTrace();
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
    }
    catch (GooglePlayServicesRepairableException e)
    {
      e.printStackTrace();
    }
    return info != null ? info.getId() : "UNABLE-TO-RETRIEVE";
  }

  /**
   * When the store URI fails for any reason, the browser URL is tried. If the store activity was
   * missing, its toast still shows before the browser opens.
   */
  public static void openMarketOrUrl(Context context, String marketUri, String url)
  {
    if (!gotoMarketForApk(context, marketUri))
      gotoBrowser(context, url);
  }

  /**
   * Does nothing for a null context or intent. Only ActivityNotFoundException is caught, so other
   * exceptions reach the caller.
   */
  public static void startActivitySafely(Context context, Intent intent)
  {
    if ((context != null) && (intent != null))
    {
      try
      {
        context.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
        Log.d("AppUtils", "saveStartActivity err " + e.getMessage());
      }
    }
  }

  /**
   * Falls back to "1.0" for a null package name or a package that is not installed.
   */
  public static String getPackageVersionName(Context context, String packageName)
  {
    String versionName = "1.0";
    if (packageName != null)
    {
      PackageManager packageManager = context.getPackageManager();
      try
      {
        versionName = packageManager.getPackageInfo(packageName, 0).versionName;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
    }
    return versionName;
  }

  /**
   * Hashes the installed APK of this launcher's package, found among the HOME activities. The
   * result is null when no match is found or any step throws.
   */
  public static String getLauncherApkMd5()
  {
    Intent localIntent = new Intent(Intent.ACTION_MAIN);
    localIntent.addCategory(Intent.CATEGORY_HOME);
    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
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
        // The trial build has its own package name, so the match follows LiteConfig.isTrial.
        if (LiteConfig.isTrial)
          str2 = "com.elrilia.nextlauncher.trial";
        // sourceDir is the installed APK path; if several HOME activities share the package, the
        // last one wins.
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
   * Same intent as openVendingUri, but failures are handled here. The toast uses the application
   * context, so it can be shown from any component.
   */
  public static void openVendingUriWithToast(Context context, String uri)
  {
    try
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
      intent.setPackage("com.android.vending");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      Toast.makeText(context.getApplicationContext(), R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
      e.printStackTrace();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Like openVendingUriWithToast, but every failure is only printed, with nothing shown to the
   * user.
   */
  public static void openVendingUriQuiet(Context context, String uri)
  {
    try
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
      intent.setPackage("com.android.vending");
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      e.printStackTrace();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Opens the store page of a package, as startAppDownload does without a URL; false when
   * there is no network or the page could not be opened.
   */
  public static boolean startAppDownload(Context context, String packageName)
  {
    if (!DeviceInfo.isNetworkConnected(context))
    {
      Toast.makeText(context, R.string.networkunavailible, Toast.LENGTH_SHORT).show();
      return false;
    }
    int uid = DeviceInfo.getUidAsInt(context);
    if ((uid == 200) || (uid == 201))
      return gotoMarketDetail(context, packageName);
    return gotoBrowser(context, "https://play.google.com/store/apps/details?id=" + packageName);
  }

  /**
   * No Google Play on the device.
   */
  public static boolean isNoneGp(Context context)
  {
    return !isMarketInstalled(context);
  }

  /**
   * Shares the installed APK file of a package.
   */
  public static void shareApk(Context context, String packageName)
  {
    try
    {
      ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("application/vnd.android.package-archive");
      intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(appInfo.sourceDir)));
      Intent chooser = Intent.createChooser(intent, null);
      chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivitySafely(context, chooser);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Shares a wallpaper's title and download address.
   */
  public static void shareWallpaper(Context context, String packageName, CharSequence title, String downloadUrl)
  {
    shareText(context, title + " " + downloadUrl);
  }

  /**
   * Wrapped in a chooser with NEW_TASK so that a non-Activity context can start it; a null part
   * concatenated by shareWallpaper appears as the text "null".
   */
  private static void shareText(Context context, String text)
  {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, text);
    Intent chooser = Intent.createChooser(intent, null);
    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivitySafely(context, chooser);
  }
}
