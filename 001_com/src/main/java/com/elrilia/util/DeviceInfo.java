/*
 * Static helpers that answer device, carrier, locale, network and distribution-channel questions
 * by reading Build fields, TelephonyManager, ConnectivityManager, the package manager, system
 * settings and shared preferences. Board and model checks compare Build values against the fixed
 * string arrays declared at the top. Channel checks go through readUid, which reads the raw uid
 * resource, then getUidAsInt, which parses it, then a scan of UidConfig.supportedUids. Several
 * public static flags are computed once when the class loads and are not refreshed later. Static
 * initializers run in textual order, so the arrays those flags read must stay declared above them.
 */
package com.elrilia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DeviceInfo {
	/**
	 * Values returned by getCarrierType; that method returns -1 when no operator prefix matches.
	 */
	public static int carrierChinaMobile = 0;
	public static int carrierChinaUnicom = 1;
	public static int carrierChinaTelecom = 2;

	/**
	 * Each flag is evaluated once from SDK_INT at class load; isApi11To15 includes both 11 and 15.
	 */
	public static boolean isApi12Plus = Build.VERSION.SDK_INT >= 12;
	public static boolean isApi11Plus = Build.VERSION.SDK_INT >= 11;
	public static boolean isApi11To15 = Build.VERSION.SDK_INT >= 11
			&& Build.VERSION.SDK_INT <= 15;
	public static final boolean isApi18Plus = Build.VERSION.SDK_INT >= 18;
	public static final boolean isApi15Plus = Build.VERSION.SDK_INT >= 15;
	public static final boolean isApi16Plus = Build.VERSION.SDK_INT >= 16;
	public static final boolean isApi19Plus = Build.VERSION.SDK_INT >= 19;

	/**
	 * Device codenames matched by {@link #isKnownDeviceCodename()}.
	 */
	private static final String[] deviceCodenames = new String[] { "maguro",
			"toroplus",
			"toro",
			"mako",
			"hammerhead",
			"grouper",
			"tilapia",
			"flo",
			"deb",
			"manta",
			"m7att",
			"m7spr",
			"m7tmo",
			"m7ul",
			"m7vzw",
			"ville",
			"endeavoru",
			"enrc2b",
			"evita",
			"dlx",
			"dlxu",
			"dlxub1",
			"primo",

	};

	
	/**
	 * Compared by isModelInList with exact, case-sensitive equality against Build.MODEL.
	 */
	private static final String[] exactModels = new String[] {
		"3GW100", "3GW101", "3GC100", "3GC101", "K1"
	};

	/**
	 * Matched with contains rather than startsWith, so "SM-G900F" matches "SM-G9". keepTextSize
	 * reads this array during class init, so it must stay declared above that field or it would
	 * still be null.
	 */
	private static final String[] samsungModelPrefixes = new String[] {
		"SM-N9", "SM-G9", "SM-G9"
	};

	/**
	 * Board lists are compared by isBoardInList with case-sensitive equality, which is why each
	 * accepted spelling is listed separately.
	 */
	private static final String[] mBoards = new String[] {
		"m9", "M9", "mx", "MX"
	};

	private static final String[] mx2Boards = new String[] {
		"mx2", "MX2"
	};

	private static final String[] msm8960Boards = new String[] {
		"MSM8960", "msm8960"
	};

	private static final String[] grouperBoards = new String[] {
		"grouper", "GROUPER", "Grouper"
	};

	private static final String[] floBoards = new String[] {
		"flo"
	};

	/**
	 * supportsHighQualityIcon reads this array during class initialization, so it must stay
	 * declared above that field.
	 */
	private static final String[] otterBoards = new String[] {
		"otter", "Otter", "OTTER"
	};

	private static final String[] chachaBoards = new String[] {
		"chacha", "Chacha", "CHACHA"
	};

	private static final String[] ventanaBoards = new String[] {
		"ventana", "Ventana", "VENTANA"
	};

	private static final String[] rk30sdkBoards = new String[] {
		"rk30sdk"
	};

	private static final String[] gtP1000Models = new String[] {
		"GT-P1000",
	};

	private static final String[] eeePadModels = new String[] {
			"EeePad", };

	private static final String[] smdk4x12Boards = new String[] {
			"smdk4x12", };

	/**
	 * Starts true below API 11 and is also set true after the first failed reflective call, which
	 * turns setLayerTypeSafely into a no-op for the rest of the process.
	 */
	public static boolean layerTypeUnsupported = Build.VERSION.SDK_INT >= 11 ? false
			: true;
	/**
	 * Looked up on the first call and reused afterwards.
	 */
	private static Method setLayerTypeMethod = null;

	/**
	 * Returns the stored id, and when the stored value is the default that getStoredRandomId gives
	 * for a missing entry, builds a new one. The new id is elapsed realtime plus a non-negative
	 * random long. It is saved before returning, so later calls read back the same string.
	 */
	public static String getRandomDeviceId(Context ctx) {
		String randomId = getStoredRandomId(ctx);
		if (randomId != null && randomId.equals("0000000000000000")) {
			long elapsed = SystemClock.elapsedRealtime();
			Random random = new Random();
			long randomPart = random.nextLong();
			// Math.abs(Long.MIN_VALUE) is still negative, so that single value is moved up by one
			// before taking the absolute value.
			randomPart = randomPart == Long.MIN_VALUE ? randomPart + 1 : randomPart;
			randomPart = Math.abs(randomPart);
			long result = elapsed + randomPart;
			saveRandomDeviceId(ctx, result);
			randomId = String.valueOf(result);

		}
		return randomId;
	}

	private static String getStoredRandomId(Context ctx) {
		SharedPreferences cfg = ctx.getSharedPreferences("randomdeviceid",
				Context.MODE_PRIVATE);
		String result = cfg.getString("random_device_id", "0000000000000000");
		return result;
	}

	private static void saveRandomDeviceId(Context ctx, long id) {
		SharedPreferences cfg = ctx.getSharedPreferences("randomdeviceid",
				Context.MODE_PRIVATE);
		String value = String.valueOf(id);
		// commit writes synchronously, so the id is on disk before getRandomDeviceId returns it.
		cfg.edit().putString("random_device_id", value).commit();
	}

	/**
	 * Tries to call View#setLayerType through reflection, but will fail
	 * silently if the call is unsupported; after a failure no further
	 * attempts are made.
	 */
	public static void setLayerTypeSafely(View view, int layerType) {
		if (!layerTypeUnsupported) {
			try {
				if (setLayerTypeMethod == null) {
					setLayerTypeMethod = View.class.getMethod("setLayerType",
							int.class, Paint.class);
				}

				setLayerTypeMethod.invoke(view, layerType, null);
			} catch (Throwable t) {
				layerTypeUnsupported = true;
			}
		}
	}
	
	
	/**
	 * 魅族设备(API 14+)上隐藏导航栏
	 * @param window
	 */
	public static void setMeizuImmersiveFlag(Window window) {
		if(Build.BRAND.toLowerCase().contains("meizu")) {
			if(Build.VERSION.SDK_INT >= 14) {
				View decorView  = window.getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			
		}
	}	
	

	/**
	 * Linear scan that stops at the first equal entry; an empty supportedUids array gives false.
	 */
	public static boolean isInSupportedList(int uid) {

		boolean rs = false;
		for (int i = 0; i < com.elrilia.nextlauncher.config.uid.UidConfig.supportedUids.length; i++) {
			if (com.elrilia.nextlauncher.config.uid.UidConfig.supportedUids[i] == uid) {
				rs = true;
				break;
			}
		}
		return rs;
	}

	/**
	 * Returns null when the application context is not yet available.
	 */
	public static String getAndroidId() {
		Context context = LauncherApplication.getContext();
		String ANDROID_ID = null;
		if (context != null) {
			ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return ANDROID_ID;
	}

	/**
	 * The setting is read only on API 14 and up; any exception during the lookup yields false.
	 */
	public static boolean isAlwaysFinishActivities(Activity activity) {
		try {
			boolean result = false;
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				result = android.provider.Settings.System.getInt(
						activity.getContentResolver(),
						android.provider.Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
			}

			return result;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 检测当前SIM卡的运营商代码是否以列表里面的任何一个开头。
	 * 
	 * @param prefixes
	 *            运营商代码前缀列表
	 * @return 如果当前运营商代码匹配列表里面的任何一个，返回真；否则返回假。
	 */
	public static boolean simOperatorMatchesAny(String prefixes[]) {
		if (prefixes == null || prefixes.length == 0) {
			return false;
		}
		String operator = ((TelephonyManager) LauncherApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (operator == null) {
			return false;
		}
		// Prefixes that are null, empty or longer than the operator are skipped. Otherwise it is a
		// plain prefix test: operator "46001" with prefix "460" returns true.
		for (String prefix : prefixes) {
			if (prefix == null || prefix.length() == 0
					|| prefix.length() > operator.length()) {
				continue;
			}
			if (operator.substring(0, prefix.length()).equals(prefix)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 获取SIM卡的运营商代码，失败返回"000".
	 * 
	 * @param context
	 */
	public static String getSimOperatorOrDefault(Context context) {
		// "000" stays the result when the context is null or the lookup throws; otherwise whatever
		// getSimOperator returns is passed through unchanged.
		String sim_operator = "000";
		try {
			if (context != null) {
				TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				sim_operator = telManager.getSimOperator();
			}
		} catch (Throwable e) {
		}

		return sim_operator;
	}

	public static boolean isModelInList() {
		String model = Build.MODEL;

		if (model != null) {
			for (String grouperModel : exactModels) {
				if (model.equals(grouperModel)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Case-sensitive equality on Build.BOARD; a null board gives false.
	 */
	private static boolean isBoardInList(String[] boards) {
		String board = Build.BOARD;
		if (board != null) {
			for (String grouperModel : boards) {
				if (board.equals(grouperModel)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getSimCountry(Context context) {

		String country = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				// A null ISO code throws inside the try and ends in the same locale fallback as an
				// empty one.
				country = telephonyManager.getSimCountryIso().toLowerCase();
			}
		} catch (Throwable t) {
		}

		// Example: no SIM gives "", so the default locale country "US" is used and "us" is
		// returned. The locale country can itself be empty.
		if (country == null || country.equals("")) {
			// fallback to Locale
			String cc = Locale.getDefault().getCountry();
			country = cc.toLowerCase();
		}

		return country;
	}

	public static boolean hasSamsungModelPrefix() {
		String model = Build.MODEL;
		if (model != null) {
			for (String prefix : samsungModelPrefixes) {
				if (model.contains(prefix)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isMBoard() {
		return isBoardInList(mBoards);
	}
	
	
	/**
     * 判断网络是否连接
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {

        // False for a null context, a missing service, no active network, or a network that is not
        // connected.
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                
                if (info != null && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }	
    
    
    /**
     * Operator prefixes are tested in order and the first match wins; a null operator or no match
     * leaves -1.
     */
    public static int getCarrierType(Context context) {
		int ret = -1;
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String opt = tManager.getSimOperator();
		if (opt != null) {
			if (opt.startsWith("46000") || opt.startsWith("46002")) {
				ret = carrierChinaMobile;
			} else if (opt.startsWith("46001")) {
				ret = carrierChinaUnicom;
			} else if (opt.startsWith("46003")) {
				ret = carrierChinaTelecom;
			}
		}

		return ret;
	}    
    
	public static boolean isOtterBoard() {
		return isBoardInList(otterBoards);
	}

	/**
	 * 获取versionName
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {

		String pkName = context.getPackageName();
		// Stays null if the package manager cannot find this package.
		String versionCode = null;
		try {
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取versionCode
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {

		String pkName = context.getPackageName();
		// Stays 0 if the package manager cannot find this package.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static boolean isMsm8960Board() {//判断是否为msm8960芯片
		return isBoardInList(msm8960Boards);
	}
	
	

	public static boolean isChachaBoard() {
		return isBoardInList(chachaBoards);
	}

	public static String getUidString(Context context) {
		return readUid(context);
	}
	
	public static boolean isVentanaBoard() {
		return isBoardInList(ventanaBoards);
	}	

	/**
	 * A non-numeric uid text falls back to 200, the same default readUid uses; for example "abc"
	 * gives 200.
	 */
	public static int getUidAsInt(Context context) {
		String uidString = readUid(context);
		int result;
		try {
			result = Integer.parseInt(uidString);
		} catch (NumberFormatException e) {
			result = 200;
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isKnownDeviceCodename() {
		boolean result = false;
		// Lowercased so that it matches the lowercase list entries; the comparison is exact
		// equality, not prefix.
		String deviceCodename = Build.DEVICE.toLowerCase();

		for (String codename : deviceCodenames) {
			if (deviceCodename.equals(codename)) {
				result = true;
				break;
			}
		}

		return result;
	}

   // 判断uid是否在支持列表中
	public static boolean isUidSupported() {
		boolean result = false;
		int uid = getUidAsInt(LauncherApplication.getContext().getApplicationContext());
		for (int i = 0; i < com.elrilia.nextlauncher.config.uid.UidConfig.supportedUids.length; i++) {
			if (com.elrilia.nextlauncher.config.uid.UidConfig.supportedUids[i] == uid) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Reads the uid resource with one read of at most 64 bytes, decodes it with the default
	 * charset and trims whitespace. Any longer content is cut at what that single read returns.
	 * "200" is kept when the context is null, the read returns nothing, or an IOException occurs.
	 */
	public static String readUid(Context context) {
		String uid = "200";

		if (context != null) {
			InputStream in = null;
			try {
				in = context.getResources().openRawResource(R.raw.uid);
				byte b[] = new byte[64];
				int len = in.read(b);
				if (len > 0) {
					String tmp = new String(b, 0, len);
					uid = tmp.trim();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return uid;
	}
	
	/**
	 * With no ready SIM, an empty operator, or an operator starting with "20404", the answer comes
	 * from whether the default locale country contains "CN". Otherwise it comes from whether the
	 * operator starts with "460". Examples: SIM ready with "46001" gives true; no SIM with locale
	 * en_US gives false. No application context gives false.
	 */
	public static boolean isInChina() {
		boolean inChina = true;
		Context context = LauncherApplication.getContext();

		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			boolean noSimCard = tm.getSimState() != TelephonyManager.SIM_STATE_READY;
			String sim_operator = tm.getSimOperator();

			if (noSimCard || TextUtils.isEmpty(sim_operator)
					|| sim_operator.startsWith("20404")) {
				String cc = Locale.getDefault().getCountry();
				if (cc != null && cc.contains("CN")) {
					inChina = true;
				} else {
					inChina = false;
				}
			} else {
				if (sim_operator.startsWith("460")) {
					inChina = true;
				} else {
					inChina = false;
				}
			}
		} else {
			inChina = false;
		}

		return inChina;
	}
	
	/**
	 * Parses the string form Build.VERSION.SDK; returns 0 if it is not an integer.
	 */
	public static int getSdkVersionInt() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}
	
	/**
	 * Builds a market search intent restricted to the package com.android.vending. Returns true
	 * only when at least one activity resolves it.
	 */
	public static boolean hasMarketApp(Context context) {
		String url = "market://search?q=" + context.getPackageName();
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setPackage("com.android.vending");
		it.addCategory(Intent.CATEGORY_DEFAULT);
		PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolvedActivityList = packageManager.queryIntentActivities(it, 0);
		return resolvedActivityList == null || resolvedActivityList.size() == 0 ? false : true;
	}
	
	/**
	 * Wi-Fi gives "wifi". For mobile, an extra info equal to "cmwap" in any case gives "cmwap",
	 * any other non-null extra gives "cmnet", and a null extra leaves "other". "other" is also
	 * returned with no network, an unavailable network, or other network types.
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		String netType = "other";
		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE){
				String extra = info.getExtraInfo();
				if (extra != null) {
					if (extra.toLowerCase().equals("cmwap")) {
						netType = "cmwap";
					} else {
						netType = "cmnet";
					}
				}
			}
		}
		return netType;
	};

	/**
	 * Display.getSize is there from API 13.
	 */
	public static final boolean hasDisplayGetSize = Build.VERSION.SDK_INT >= 13;

	/**
	 * Set to measure the screen without the real-size display calls.
	 */
	public static boolean isRealSizeDisabled = false;

	/**
	 * AppWidgetProviderInfo.previewImage is there from API 11.
	 */
	public static final boolean supportsPreviewImage = isApi11Plus;

	/**
	 * Binding a system widget without the system picker (bindAppWidgetIdIfAllowed) needs API 16.
	 */
	public static final boolean showSystemWidgets = isApi16Plus;

	/**
	 * Uses the same API 16 threshold as showSystemWidgets.
	 */
	public static final boolean supportsDirectWidgetPick = isApi16Plus;

	/**
	 * Widget views take clicks of their own from API 11.
	 */
	public static final boolean clickable = isApi11Plus;

	/**
	 * High-quality (ARGB_8888) icon drawing is offered on devices that are not on the known slow
	 * board list.
	 */
	public static final boolean supportsHighQualityIcon = !isBoardInList(otterBoards);

	/**
	 * Text views of API 11 to 15 do not remeasure on a size change: rebuild them there.
	 */
	public static final boolean recreateOnTextSizeChange = isApi11To15;

	/**
	 * Icon labels keep their own text size on Samsung models, whose system font size applies.
	 */
	public static final boolean keepTextSize = hasSamsungModelPrefix();

	/**
	 * The build's channel is not a market channel (uid not on the supported list and not 201).
	 */
	public static final boolean isSpecialChannel = isSpecialChannel(getUidAsInt(LauncherApplication.getContext()));

	/**
	 * Channels that ship without Google Play or Amazon: no rating, no store pages.
	 */
	public static boolean isSpecialChannel(int uid) {
		// 201 always gives false here, whatever the supported list holds.
		return !isInSupportedList(uid) && uid != 201;
	}

	/**
	 * Both this and isHiddenChannel return exactly isSpecialChannel's answer for the same uid.
	 */
	public static boolean isPreinstallChannel(int uid) {
		return isSpecialChannel(uid);
	}

	public static boolean isHiddenChannel(int uid) {
		return isSpecialChannel(uid);
	}

	/**
	 * The Amazon channel, whose store opens by package detail.
	 */
	public static boolean isCustomChannel(int uid) {
		return uid == 201;
	}

	/**
	 * The language choice is hidden where the build only speaks the system's Chinese.
	 */
	public static boolean isLanguageSettingHidden() {
		// True for any "zh" language regardless of country, so both "zh_CN" and "zh_TW" hide it.
		return isChineseLocale(getLocale(LauncherApplication.getContext()));
	}

	/**
	 * Countries where rating the app on the market is not offered (no Google Play there).
	 */
	public static boolean isRestrictedCountry(String countryCode) {
		// Case-insensitive; a null code gives false.
		return "cn".equalsIgnoreCase(countryCode);
	}

	/**
	 * The navigation bar sits at the bottom, inside the screen height the launcher lays out on.
	 */
	public static boolean isNavigationBarInset() {
		return ScreenUtil.getNavBarPosition() == 2;
	}

	/**
	 * The system locale as "language_COUNTRY", e.g. "zh_CN".
	 */
	public static String getLocale(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// The country part can be empty, giving strings such as "en_".
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public static boolean isChineseLocale(String locale) {
		// Lowercases before the test, so "ZH_cn" matches; null gives false.
		return locale != null && locale.toLowerCase().startsWith("zh");
	}

	/**
	 * The system language code, e.g. "en".
	 */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * The phone's IMEI, or "000000000000000" where the system gives none.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A SecurityException, raised without the phone-state permission, leaves imei null so
			// the default is returned.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
		}
		return TextUtils.isEmpty(imei) ? "000000000000000" : imei;
	}

	/**
	 * The SIM's subscriber id, or "000" where the system gives none.
	 */
	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A SecurityException leaves imsi null, so "000" is returned just as for an empty
			// value.
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
		}
		return TextUtils.isEmpty(imsi) ? "000" : imsi;
	}
}
