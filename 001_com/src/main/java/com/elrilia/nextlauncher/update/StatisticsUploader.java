/*
 * Collects launcher usage data and device details into "||"-separated text records and sends them
 * either by HTTP POST or through the statistics SDK's upload call. uploadStatistics is the timed
 * entry point: it checks the network and an eight-hour throttle kept in the "upload" preferences,
 * starts an UploadRunnable thread, joins a device line with per-app lines, then URL-encodes,
 * encrypts and posts the text. It stores the send time only after a 200 response. The other public
 * builders produce lines for counted feature events, workspace widgets, preference values and
 * installed packages, and those that join several records end each one with "\r\n". Shared state
 * lives in the "upload", "randomdeviceid" and "fuction_operate" preference files, and the last is
 * cleared each time its counts are read.
 */
package com.elrilia.nextlauncher.update;

import com.elrilia.data.provider.DataUris;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.Time;

import com.gau.go.gostaticsdk.StatisticsManager;
import com.gau.go.gostaticsdk.utils.StatisticsUtil;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.crypto.CryptUtil;
import com.elrilia.nextlauncher.gowidget.WidgetCache;
import com.elrilia.nextlauncher.gowidget.online.GoWidgetDeviceUtil;
import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.nextlauncher.pref.font.DesktopIconConfig;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.pref.font.GestureConfig;
import com.elrilia.nextlauncher.pref.font.HotseatConfig;
import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;
import com.elrilia.nextlauncher.theme.stat.StatisticsUrl;
import com.elrilia.util.AppUtils;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.DeviceUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class StatisticsUploader {
	/**
	 * Reads a long from the private "upload" preferences file. A null context, a null preferences
	 * object or an absent key all give 0, which uploadStatistics treats as no earlier upload.
	 */
	public static long getUploadLong(Context context, String key) {
		long result = 0;
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					"upload", Context.MODE_PRIVATE);
			if (preferences != null)
				result = preferences.getLong(key, 0);
		}
		return result;
	}

	/**
	 * Maps the thumb effect type from the mode config to the name sent in the "thumb_effect"
	 * record. Type 0 and any value outside 1 to 5 both give "none".
	 */
	private static String getThemeEffectName() {
		String value;
		switch (PrefsManager.getInstance(LauncherApplication.getContext()).getModeConfig().getThumbEffectType()) {
			case 1:
				value = "spark";
				break;
			case 2:
				value = "fire";
				break;
			case 3:
				value = "frieflies";
				break;
			case 4:
				value = "snow";
				break;
			case 5:
				value = "star";
				break;
			case 0:
			default:
				value = "none";
				break;
		}
		return value;
	}

	/**
	 * Finds target among the integer strings of the array resource and returns its 1-based
	 * position as text. For example, target 7 in {"3","7","9"} gives "2". No match gives an empty
	 * string, and a non-numeric entry throws NumberFormatException out to the caller.
	 */
	private static String findEffectIndex(int target, int valueArrayRes,
			Context context) {
		String[] values = context.getResources()
				.getStringArray(valueArrayRes);
		String result = "";
		for (int t = 0; t < values.length; t++) {
			int value = Integer.valueOf(values[t]);
			if (target == value) {
				result = String.valueOf(t + 1);
				break;
			}
		}
		return result;
	}
	
	/**
	 * Turns the gesture config at index which into a short code. Action types 0, 8 and 1 give "1",
	 * "2" and "3". A null config, any other type, or a -1 type with no matching shortcut returns
	 * null, which buildStatRecord then appends as the text "null".
	 */
	private static String getGestureActionCode(int which, Context context){
		GestureConfig config = PrefsManager.getInstance(context).getGesture(which);
		if (config == null) {
			return null;
		}
		switch (config.actionType) {
			case -1:
				String[] values = context.getResources().getStringArray(R.array.gesture_goshortcut_value);
				for(int i =0; i < values.length; ++i){
					int value = Integer.parseInt(values[i]);
					if(value == config.actionValue){
						// Shortcut codes start after the three fixed ones: array index 0 gives "4"
						// and index 2 gives "6".
						return String.valueOf(i+5-1);
					}
				}
				break;
			case 0:
				return "1";
			case 8:
				return "2";
			case 1:
				return "3";
		}
		return null;
	}

	// Generates and stores a random id when none has been saved yet
	public static String getDeviceId(Context context) {
		// loadRandomDeviceId returns its fixed default when nothing is stored, and only that
		// default triggers generating a new id.
		String deviceId = loadRandomDeviceId(context);
		// The new id is the elapsed realtime plus the absolute value of a random long, and it is
		// returned as decimal text.
		long random = SystemClock.elapsedRealtime();
		if (deviceId != null && deviceId.equals("0000000000000000")) {
			try {
				random = Math.abs(new Random().nextLong()) + random;
				saveRandomDeviceId(context, random);
			} catch (Exception e) {
				e.printStackTrace();
			}
			deviceId = String.valueOf(random);
		}
		return deviceId;
	}

	/**
	 * Builds one event line. It holds fixed type numbers, the Android id, the local time, the
	 * event code and count, device and version fields, the random device id, the SDK device value,
	 * then key and additional (a null becomes empty) and the SIM country. Empty fields keep every
	 * value at a fixed position. It returns null for a null context and adds no line break, so
	 * callers append "\r\n".
	 */
	private static String buildEventRecord(Context context, String code,
			int count, String key, String additional) {
		if (context == null) {
			return null;
		}
		String mark = "||";
		StringBuffer sb = new StringBuffer();
		sb.append(41).append(mark);
		sb.append(DeviceInfo.getAndroidId()).append(mark);
		Time t = new Time();
		t.setToNow();
		// The local time is formatted as year-month-day followed by hours, minutes and seconds,
		// with no zone.
		sb.append(t.format("%Y-%m-%d %H:%M:%S")).append(mark);
		sb.append(73).append(mark);
		sb.append("").append(mark);
		sb.append(code).append(mark);
		sb.append(count).append(mark);
		sb.append(GoWidgetDeviceUtil.getDeviceCode(context)).append(mark);
		sb.append(DeviceInfo.getUidString(context)).append(mark);
		sb.append(DeviceInfo.getVersionCode(context)).append(mark);
		sb.append(DeviceInfo.getVersionName(context)).append(mark);
		sb.append("").append(mark);
		sb.append("").append(mark);
		sb.append("");
		sb.append(mark);
		sb.append(DeviceInfo.getRandomDeviceId(context));
		sb.append(mark);
		sb.append(StatisticsUtil.getDeviceValue(context));
		sb.append(mark);
		sb.append("");
		sb.append(mark);
		sb.append(key == null ? "" : key);
		sb.append(mark);
		sb.append(additional == null ? "" : additional);
		sb.append(mark);
		sb.append("");
		sb.append(mark);
		sb.append(DeviceInfo.getSimCountry(context));
		return sb.toString();
	}

	/**
	 * Uses the same field layout as buildEventRecord, except that additional1 fills the twelfth
	 * field, which is otherwise empty, and additional2 and additional3 take the places of key and
	 * additional. additional1 is appended as given, so a null there becomes the text "null".
	 */
	private static String buildSettingsEventRecord(Context context,
			String code, int count, String additional1, String additional2,
			String additional3) {
		if (context == null) {
			return null;
		}
		String mark = "||";
		StringBuffer sb = new StringBuffer();
		sb.append(41).append(mark);
		sb.append(DeviceInfo.getAndroidId()).append(mark);
		Time t = new Time();
		t.setToNow();
		sb.append(t.format("%Y-%m-%d %H:%M:%S")).append(mark);
		sb.append(73).append(mark);
		sb.append("").append(mark);
		sb.append(code).append(mark);
		sb.append(count).append(mark);
		sb.append(GoWidgetDeviceUtil.getDeviceCode(context)).append(mark);
		sb.append(DeviceInfo.getUidString(context)).append(mark);
		sb.append(DeviceInfo.getVersionCode(context)).append(mark);
		sb.append(DeviceInfo.getVersionName(context)).append(mark);
		sb.append(additional1).append(mark);
		sb.append("").append(mark);
		sb.append("");
		sb.append(mark);
		sb.append(DeviceInfo.getRandomDeviceId(context));
		sb.append(mark);
		sb.append(StatisticsUtil.getDeviceValue(context));
		sb.append(mark);
		sb.append("");
		sb.append(mark);
		sb.append(additional2 == null ? "" : additional2);
		sb.append(mark);
		sb.append(additional3 == null ? "" : additional3);
		sb.append(mark);
		sb.append("");
		sb.append(mark);
		sb.append(DeviceInfo.getSimCountry(context));
		return sb.toString();
	}

	/**
	 * Builds one line per launcher add-on: "2", the Android id, the application type chosen by the
	 * caller (1 widget, 2 theme, 3 live wallpaper), the package name and the status. Each field is
	 * followed by "||" and the line ends in "\r\n".
	 */
	private static String buildAppRecord(Context context, int applicationType,
			String packageName, int status) {
		if (context == null) {
			return null;
		}
		String mark = "||";
		StringBuffer sb = new StringBuffer();
		sb.append("2").append(mark);
		sb.append(DeviceInfo.getAndroidId()).append(mark);
		sb.append(applicationType).append(mark);
		sb.append(packageName).append(mark);
		sb.append(status).append(mark);
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * Builds a longer per-package line with the SDK prefix, the client id, the local device id,
	 * the locale, the uid, the launcher version, and the package's own version code and name. pi
	 * is dereferenced without a null check, so it must be non-null.
	 */
	private static String buildPackageRecord(Context context,
			int applicationType, String packageName, int status, PackageInfo pi) {
		if (context == null) {
			return null;
		}
		String mark = "||";
		StringBuffer sb = new StringBuffer();
		sb.append("39").append(mark);
		sb.append(StatisticsUtil.getPrefixValue());
		sb.append(mark);
		sb.append(DeviceInfo.getAndroidId()).append(mark);
		StatisticsManager.getInstance(context);
		sb.append(StatisticsManager.getClientId(context)).append(mark);
		// getDeviceId may generate and store a new random id the first time a package record is
		// built.
		sb.append(getDeviceId(context)).append(mark);
		sb.append(AppUtils.getLocaleCode(context)).append(mark);
		sb.append(DeviceInfo.readUid(context)).append(mark);
		sb.append(DeviceInfo.getVersionCode(context)).append(mark);
		sb.append(DeviceInfo.getVersionName(context)).append(mark);
		sb.append(packageName).append(mark);
		sb.append(pi.versionCode).append(mark);
		sb.append(pi.versionName).append(mark);
		sb.append(status).append(mark);
		// The field after status is always 0. The last field is the length of pi.packageName, for
		// example 15 for "com.example.app".
		sb.append(0).append(mark);
		sb.append(pi.packageName.length());
		sb.append(mark);
		sb.append("\r\n");
		return sb.toString();
	}

	/**
	 * commit() writes synchronously, so the value is stored before this method returns. A null
	 * context does nothing.
	 */
	public static void putUploadLong(Context context, long uploadTime,
			String key) {
		if (context != null) {
			SharedPreferences preferences = context.getSharedPreferences(
					"upload", Context.MODE_PRIVATE);
			if (preferences != null) {
				preferences.edit().putLong(key, uploadTime).commit();
			}
		}
	}

	/**
	 * Stores the id as decimal text under "random_device_id" in "randomdeviceid", the same file
	 * and key that loadRandomDeviceId reads.
	 */
	private static void saveRandomDeviceId(Context context, long randomId) {
		SharedPreferences preferences = context.getSharedPreferences(
				"randomdeviceid", Context.MODE_PRIVATE);
		String deviceId = String.valueOf(randomId);
		preferences.edit().putString("random_device_id", deviceId)
				.commit();
	}

	/**
	 * Posts urlText as a form-encoded body to the address in url and returns true only on HTTP
	 * 200. A null or empty body, or an address that does not parse, returns false before any
	 * connection is made.
	 */
	private static boolean postForm(String urlText, String url) {
		if(urlText == null || "".equals(urlText)) return false;
		URL urlOBject = null;
		try {
			urlOBject = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		if(urlOBject == null){
			return false;
		}
		// Up to three attempts; only a timeout leads to a retry
		for (int i = 0; i < 3; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) urlOBject
						.openConnection();
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				conn.connect();
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				// writeBytes keeps only the low eight bits of each char, so the body is expected
				// to be single-byte text.
				dos.writeBytes(urlText);
				dos.flush();
				dos.close();
				// A response other than 200 raises no exception, so it also falls through to the
				// next pass of the loop. That allows up to three POSTs of the same body.
				int status = conn.getResponseCode();
				if (status == HttpURLConnection.HTTP_OK) {
					return true;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				continue;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns the name of the current font, which is reported in the "set_fr" record.
	 */
	private static String getSettingsValue(){
		return FontManager.getInstance(LauncherApplication.getInstance()).getCurrentFontName(LauncherApplication.getInstance());
	}
		
	/**
	 * Does nothing with a null context or no network connection. This method builds and posts on
	 * the calling thread, so it can block for several 30-second connect and read timeouts.
	 */
	public static void uploadStatistics(Context context) {
		if (context == null
				|| !DeviceInfo.isNetworkConnected(context)) {
			return;
		}
		long curTime = System.currentTimeMillis();
		// "upload_time" is written only after a successful post, so a failed upload is tried again
		// on the next call.
		long lastUpload = StatisticsUploader.getUploadLong(context, 
				"upload_time");
		// Upload at most once every eight hours
		if (lastUpload != 0
				&& curTime - lastUpload < 28800000 && curTime
						- lastUpload > 0) {
			// Example: a last upload 3 hours ago (10,800,000 ms, below 28,800,000) returns here. A
			// last upload 9 hours ago, or a stored time later than now that gives a negative
			// difference, goes on to upload.
			return;
		}
		// UploadRunnable runs on its own thread, alongside the building and posting that follow
		// here.
		Thread clear = new Thread(new UploadRunnable(context));
		clear.start();
		StringBuffer strBuf = new StringBuffer();
		// The payload is the device line followed by the add-on lines. If the app scan fails, the
		// literal "exception" takes the place of the add-on lines.
		strBuf.append(buildDeviceInfoRecord(context));
		strBuf.append(buildLauncherAppRecords(context));
		
		String str = strBuf.toString();
		try{
			// Encoding turns the separators into escapes, so "|" becomes "%7C" and "\r\n" becomes
			// "%0D%0A". If encoding throws, str keeps the raw text.
			str = URLEncoder.encode(str,"UTF-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		if(str != null){
			// CryptUtil encrypts the encoded text, and postForm sends the result as the form body.
			str = CryptUtil.encrypt(str, "YOUR_16_CHAR_KEY");
		}
		if(postForm(str, "http://logs.example:37778/goLogger/nextTwo")){
			putUploadLong(context, curTime, "upload_time");
		}
	}


	/**
	 * Builds a stat line: 24, the local time, the Android id, the SDK device value, the device
	 * code, the uid, the version code and name, 74, then recordId, status and exe. A null status
	 * or exe is appended as "null". Every settings line from buildSettingsRecords passes a null
	 * exe, so those lines end in "null". It returns null for a null context.
	 */
	public static String buildStatRecord(Context context, String recordId, String status, String exe) {
		if (context == null) {
			return null;
		}
		String mark = "||";
		StringBuffer sb = new StringBuffer();
		sb.append(24).append(mark);
		Time t = new Time();
		t.setToNow();
		sb.append(t.format("%Y-%m-%d %H:%M:%S")).append(mark);
		sb.append(DeviceInfo.getAndroidId()).append(mark);
		sb.append(StatisticsUtil.getDeviceValue(context)).append(mark);
		sb.append(GoWidgetDeviceUtil.getDeviceCode(context)).append(mark);
		sb.append(DeviceInfo.getUidString(context)).append(mark);
		sb.append(DeviceInfo.getVersionCode(context)).append(mark);
		sb.append(DeviceInfo.getVersionName(context)).append(mark);
		sb.append(74).append(mark);
		sb.append(recordId).append(mark);
		sb.append(status).append(mark);
		sb.append(exe);
		return sb.toString();
	}
	
	/**
	 * Hands a RecordRunnable built from context and tag to the application's task queue, so the
	 * record work runs there and not in the caller.
	 */
	public static void scheduleTask(final Context context, String tag, String action) {
		LauncherApplication.postTask(new RecordRunnable(context,
				tag));
	}
	
	/**
	 * Builds a stat line and passes it to the statistics SDK for upload. A null context leads to a
	 * null record being passed.
	 */
	public static void sendStatRecord(Context context, String recordId, String status, String exe){
		String statRecord = buildStatRecord(context, recordId, status, exe);
		StatisticsManager.getInstance(context).upload(statRecord);
	}

	/**
	 * The theme record is built by StatisticsUrl and not by this class's builders, then uploaded
	 * through the same SDK instance.
	 */
	public static void sendThemeRecord(Context context, String recordId, String status, String exe, String key){
		String themeRecord = StatisticsUrl.buildUrl(context, recordId, status, exe, key);
		StatisticsManager.getInstance(context).upload(themeRecord);
	}

	/**
	 * Only non-system packages under com.elrilia.nextlauncher. produce a line. Status 1 means in use:
	 * a widget placed, the current theme, or an active live wallpaper. Any exception makes the
	 * whole result the literal text "exception", which is then sent in place of the app lines.
	 */
	public static String buildLauncherAppRecords(Context context) {
		// targetStatus is declared outside the try block. Each matching package sets it before its
		// line is built.
		int targetStatus = -1;
		try {
			List<PackageInfo> pkgs = context.getPackageManager()
					.getInstalledPackages(0);
			StringBuffer appsInfosBuffer = new StringBuffer();
			int targetApplicationType = -1;
			for (PackageInfo pi : pkgs) {
				// Only packages with both FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP clear pass,
				// which are packages installed by the user.
				if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					String pkg = pi.applicationInfo.packageName;
					if (!pkg.startsWith("com.elrilia.nextlauncher.")) {
						continue;
					}
					if (pkg.startsWith("com.elrilia.nextlauncher.widget.")) {
						targetApplicationType = 1;
						if (AppUtils.hasWidgetFromPackage(context, pkg)) {
							targetStatus = 1;
						} else {
							targetStatus = 0;
						}
					} else if (pkg.startsWith("com.elrilia.nextlauncher.theme.")) {
						targetApplicationType = 2;
						// The current theme's package name is compared exactly, so only the active
						// theme gets status 1.
						if (LauncherApplication.getInstance().getThemeManager().currentTheme
								.getPackageName().equals(pkg)) {
							targetStatus = 1;
						} else {
							targetStatus = 0;
						}
					} else if (pkg
							.startsWith("com.elrilia.nextlauncher.liverpaper.")) {
						targetApplicationType = 3;
						if (AppUtils.isLiveWallpaperPackage(context,
								pkg)) {
							targetStatus = 1;
						} else {
							targetStatus = 0;
						}
					}
					appsInfosBuffer.append(buildAppRecord(context,
							targetApplicationType, pkg, targetStatus));
				}
			}
			return appsInfosBuffer.toString();
		} catch (Exception e) {
			return "exception";
		}
	}
	
	/**
	 * Unlike buildLauncherAppRecords, every non-system package produces a buildPackageRecord line
	 * here. Packages outside the launcher prefix get status -1. Any exception makes the whole
	 * result "exception".
	 */
	public static String buildAllPackageRecords(Context context) {
		try {
			List<PackageInfo> pkgs = context.getPackageManager()
					.getInstalledPackages(0);
			StringBuffer appsInfosBuffer = new StringBuffer();
			int targetStatus = -1;
			int targetApplicationType = -1;
			for (PackageInfo pi : pkgs) {
				if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					String pkg = pi.applicationInfo.packageName;
					if (pkg.startsWith("com.elrilia.nextlauncher.")) {
						if (pkg.startsWith("com.elrilia.nextlauncher.widget.")) {
							targetApplicationType = 1;
							if (AppUtils.hasWidgetFromPackage(context, pkg)) {
								targetStatus = 1;
							} else {
								targetStatus = 0;
							}
						} else if (pkg
								.startsWith("com.elrilia.nextlauncher.theme.")) {
							targetApplicationType = 2;
							if (LauncherApplication.getInstance().getThemeManager().currentTheme
									.getPackageName().equals(pkg)) {
								targetStatus = 1;
							} else {
								targetStatus = 0;
							}
						} else if (pkg
								.startsWith("com.elrilia.nextlauncher.liverpaper.")) {
							targetApplicationType = 3;
							if (AppUtils.isLiveWallpaperPackage(context,
									pkg)) {
								targetStatus = 1;
							} else {
								targetStatus = 0;
							}
						}
					} else {
						// Only the status is reset for a foreign package, while
						// targetApplicationType keeps its last value.
						targetStatus = -1;
					}
					appsInfosBuffer.append(buildPackageRecord(context,
							targetApplicationType, pkg, targetStatus, pi));
				}
			}
			return appsInfosBuffer.toString();
		} catch (Exception e) {
			return "exception";
		}
	}

    /**
     * Builds the first line of the upload: the Android id, the OS release, the build id, the
     * model, the locale, the uid, the launcher version name and code, and the APK MD5 from
     * AppUtils, ending in "||\r\n". Here the version name comes before the code, the reverse of
     * the other builders.
     */
    private static String buildDeviceInfoRecord(Context context) {
        if (context == null) {
            return null;
        }
        String mark = "||";
        StringBuffer sb = new StringBuffer();
        sb.append(DeviceInfo.getAndroidId()).append(mark);
        sb.append(Build.VERSION.RELEASE).append(mark);
        sb.append(Build.ID).append(mark);
        sb.append(Build.MODEL).append(mark);
        sb.append(AppUtils.getLocaleCode(context)).append(mark);
        sb.append(DeviceInfo.readUid(context)).append(mark);
        sb.append(DeviceInfo.getVersionName(context)).append(mark);
        sb.append(DeviceInfo.getVersionCode(context)).append(mark);
        sb.append(AppUtils.getLauncherApkMd5());
        sb.append(mark);
        sb.append("\r\n");
        return sb.toString();
    }

	/**
	 * Reads a counter for each code listed in statistics_41 from "fuction_operate" and emits an
	 * event line for each positive count. It then clears the whole file, so each count is reported
	 * once. A code with a zero or missing count produces no line.
	 */
	public static String buildFunctionOperateRecords(Context context) {
		SharedPreferences sps = context.getSharedPreferences("fuction_operate",
				Context.MODE_PRIVATE);
		StringBuffer sb = new StringBuffer();
		String[] codess = context.getResources().getStringArray(
				R.array.statistics_41);
		for (String code : codess) {
			if(code.length()==10){
				// A ten-character code starting with "nsch_001" is sent as a settings event, and
				// its tenth character becomes the scene number. For example, "nsch_001_2" is sent
				// as code "nsch_001" with additional1 "2".
				if(code.subSequence(0, 8).equals("nsch_001")){
					int count = sps.getInt(code, 0);
					String sceneNum = code.substring(9, 10);
					if (count > 0) {
						sb.append(buildSettingsEventRecord(context,
								"nsch_001",
								count, sceneNum, null, null));
						sb.append("\r\n");
					}
				} else {
					int count = sps.getInt(code, 0);
					if (count > 0) {
						sb.append(buildEventRecord(context, code,
								count, null, null));
						sb.append("\r\n");
					}
				}
			}
			else {
				int count = sps.getInt(code, 0);
				if (count > 0) {
					sb.append(buildEventRecord(context, code, count,
							null, null));
					sb.append("\r\n");
				}
			}
		}
		// "g0011" and "g0012" are read directly and not from the array. A positive count sends
		// code "g001" with count 1, not the stored count, and key "1" or "2".
		int count = sps.getInt("g0011", 0);
		if (count > 0) {
			sb.append(buildEventRecord(context,
					"g001", 1, "1", null));
			sb.append("\r\n");
		}
		count = sps.getInt("g0012", 0);
		if (count > 0) {
			sb.append(buildEventRecord(context,
					"g001", 1, "2", null));
			sb.append("\r\n");
		}

		// The file is cleared after all reads, even when no line was built.
		SharedPreferences.Editor editor = sps.edit();
		editor.clear();
		editor.commit();
		return sb.toString();
	}

	/**
	 * Builds widget lines from up to two workspace tables, then one theme line, then one line per
	 * launcher preference. Each line ends in "\r\n".
	 */
	public static String buildSettingsRecords(Context context) {
		StringBuffer buffer = new StringBuffer();
		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			HashMap<String,String> hmWidget = new HashMap<String,String>();
			Uri nl = null;
			// The scene database is only queried when it exists
			for(int i = 0;i < 2;i++){
				if(i == 0 && !context.getDatabasePath("launcher_scene.db").exists()){
					continue;
				}
				nl = i == 0 ? DataUris.SCENE_WORKSPACE : DataUris.WORKSPACE;
				String selection = "itemType=4";
				// c is reassigned on each pass, and the cursor from the previous pass is closed at
				// the end of that pass.
				c = cr.query(nl, null, selection, null, null);
				if (c != null) {
					int keyIntentIndex = c.getColumnIndex("intent");
					int keyGowidgetidIndex = c.getColumnIndex("widgetId");
					while (c.moveToNext()) {
						String intenturi = c.getString(keyIntentIndex);
						int widgetId = c.getInt(keyGowidgetidIndex);
						int spanx = c.getInt(c.getColumnIndex("spanX"));
						int spany = c.getInt(c.getColumnIndex("spanY"));
						Intent intent = null;
						if(intenturi == null){
							continue;
						}
						try {
							intent = Intent.parseUri(intenturi, 0);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						if(intent == null){
							continue;
						}
						// An intent without a component throws here. The outer catch then ends the
						// whole widget scan, but the theme and settings lines below are still
						// added.
						String packagename = intent.getComponent().getPackageName();
						String recordId = "";
						String value = "";
						// A negative widgetId gives "w001" when WidgetCache recognises the intent
						// and "w002" when it does not. Any other widgetId gives "w003".
						if(widgetId < 0){
							if(WidgetCache.isWidgetIntent(context, intenturi)){
								recordId = "w001";
							}
							else{
								recordId = "w002";
							}
						}
						else{
							recordId = "w003";
						}
						value = String.valueOf(spanx) + "X" + String.valueOf(spany);
						String compare = value + recordId;
						// hmWidget holds the last size and id recorded for each package. A row
						// equal to it is skipped, so two 4X2 "w003" rows in a row give one line,
						// while 4X2, 2X2, 4X2 give three.
						String pre = hmWidget.get(packagename);
						if(compare.equals(pre)){
							continue;
						}
						hmWidget.put(packagename, value + recordId);
						// The package name goes in the status field and the span text, such as
						// "4X2", goes in exe.
						buffer.append(buildStatRecord(context, recordId, packagename, value));
						buffer.append("\r\n");
					}
					c.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		String theme = ThemeManager.getInstance().getCurrentThemePackage();
		buffer.append(buildStatRecord(context, "theme", theme, null));
		buffer.append("\r\n");
		//build prefence
		PrefsManager prefsManager = PrefsManager.getInstance(context);
		ScreenSettingInfo mode = prefsManager.getModeConfig();
		DesktopIconConfig pageConfig = prefsManager.getPageConfig();
		
		String recordId = "s001";
		String status = pageConfig.isSmartIndicator() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s002";
		status = pageConfig.isDesktopWallpaper() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s003";
		status = mode.isLooping() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s004";
		status = String.valueOf(mode.getFlipSpeedValue());
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s005";
		status = mode.isShowIconLine() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s006";
		status = mode.isShowScreenGrid() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s007";
		// Row indexes are 0-based and are reported from 1. s0071 reads the other orientation flag
		// of getRowIndex.
		status = String.valueOf(mode.getRowIndex(false) + 1);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s0071";
		status = String.valueOf(mode.getRowIndex(true) + 1);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s008";
		status = mode.isIconAutoAlignment() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s009";
		status = mode.isFolderAutoClose() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s010";
		status = String.valueOf(mode.getDockLineCount());
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s011";
		status = mode.isDockLooping() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s012";
		status = mode.isDockBackgroundHidden() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s013";
		status = mode.isDockBindMainScreen() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s014";
		status = String.valueOf(prefsManager.getFolderConfig().getPreviewMode(1) + 1);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s0141";
		status = String.valueOf(prefsManager.getFolderConfig().getPreviewMode(2) + 1);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s015";
		status = prefsManager.getFolderConfig().isScanEnabled() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s016";
		int effect = mode.getEffectorType();
		// The special values -1 and -2 are reported as 19 and 20. Any other effect is reported as
		// its 1-based position in all_transition_effects, or as an empty string when it is not
		// found.
		if (effect == -1) {
			effect = 19;
			status = String.valueOf(effect);
		} else if (effect == -2) {
			effect = 20;
			status = String.valueOf(effect);
		} else {
			status = findEffectIndex(effect, R.array.all_transition_effects,context);
		}
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s017";
		status = mode.isStrengthEffect() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s018";
		status = mode.isIconFollowShake() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s019";
		status = String.valueOf(mode.getIconFollowShakeLevel());
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s020";
		effect = mode.getIconEffectorType();
		// The icon effect uses -1 as its special value and the menu effect below uses -100. Both
		// are reported as "6".
		if (effect == -1) {
			status = "6";
		} else {
			status = findEffectIndex(effect,
					R.array.icon_effect_type_value, context);
		}
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s021";
		effect = mode.getIconMenuEffectorType();
		if (effect == -100) {
			status = "6";
		} else {
			status = findEffectIndex(effect,
					R.array.icon_menu_effect_value, context);
		}
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s022";
		int effect1 = prefsManager.getFolderConfig()
				.getDrawerEffectorType();
		// The drawer type is held in effect1. Its special values -1 and -2 are reported as 12 and
		// 13, and other values use all_appdrawer_transition_effects.
		if (effect1 == -1) {
			effect = 12;
			status = String.valueOf(effect);
		} else if (effect1 == -2) {
			effect = 13;
			status = String.valueOf(effect);
		} else {
			status = findEffectIndex(effect1,
					R.array.all_appdrawer_transition_effects, context);
		}
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s023";
		status = prefsManager.getFolderConfig().isRemoveAppEnabled() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s024";
		status = String.valueOf(mode.getFolderEffectorType());
		// A folder effect type of 1 reports "1", and every other value, 0 included, reports "2".
		if (status.equals("1")) {
			status = "1";
		} else {
			status = "2";
		}
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s025";
		// The dock effect type is 0-based and is reported from 1.
		status = String.valueOf(mode.getDockEffectorType() + 1);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s026";
		// Records s026 to s034 report gesture indexes 2, 3, 4, 5, 8, 1, 9, 10 and 11 in that
		// order. Any null code appears as "null".
		status = getGestureActionCode(2, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s027";
		status = getGestureActionCode(3, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s028";
		status = getGestureActionCode(4, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s029";
		status = getGestureActionCode(5, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s030";
		status = getGestureActionCode(8, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s031";
		status = getGestureActionCode(1, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s032";
		status = getGestureActionCode(9, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s033";
		status = getGestureActionCode(10, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s034";
		status = getGestureActionCode(11, context);
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		HotseatConfig hotseat = prefsManager.getHotseatConfig();
		
		recordId = "s035";
		status = hotseat.isShowHotseat() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s036";
		status = hotseat.isShowUninstall() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s037";
		status = hotseat.isSwitchScreen() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "s038";
		status = hotseat.isScrollScreen() ? "1" : "0";
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		// The "art" line is only present on API level 19 or later. Its status is 1 when
		// DeviceUtils finds libart.so.
		if (Build.VERSION.SDK_INT >= 19) {
			recordId = "art";
			status = DeviceUtils.hasLibrary("libart.so") ? "1" : "0";
			buffer.append(buildStatRecord(context, recordId, status, null));
			buffer.append("\r\n");
		}
		
		recordId = "thumb_effect";
		status = getThemeEffectName();
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");
		
		recordId = "set_fr";
		status = getSettingsValue();
		buffer.append(buildStatRecord(context, recordId, status, null));
		buffer.append("\r\n");

		return buffer.toString();
	}

	/**
	 * Returns the stored id, or the fixed default when none has been saved. getDeviceId compares
	 * the result with that same default.
	 */
	private static String loadRandomDeviceId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"randomdeviceid", Context.MODE_PRIVATE);
		String random = preferences.getString("random_device_id",
				"0000000000000000");
		return random;
	}
}
