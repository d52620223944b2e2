/*
 * Static helpers that read device facts from the context's resources and from Build, each
 * formatted as text ready to send as a request parameter.
 */
package com.elrilia.nextlauncher.gowidget.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.elrilia.util.DeviceInfo;

/**
 * The device facts sent with store and classification requests.
 */
public class DisplayInfo {

	/** Language and country, e.g. "en_US". */
	public static String getLanguage(Context context) {
		// The locale is that of the resources' current configuration, not the system default.
		java.util.Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// When there is no country, only the language is returned, e.g. "de".
		return country == null || country.length() == 0 ? locale.getLanguage()
				: locale.getLanguage() + "_" + country;
	}

	/** Screen density in dots per inch. */
	public static String getDpi(Context context) {
		// densityDpi is a whole number such as 480.
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}

	/** "wifi", "cmwap", "cmnet" or "other". */
	public static String getNetworkType(Context context) {
		// Left entirely to DeviceInfo.
		return DeviceInfo.getNetworkTypeName(context);
	}

	/** Screen size in pixels, e.g. "1080*1920". */
	public static String getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height follow the current display metrics, so turning the device swaps the two
		// numbers.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/** The device model and system version, e.g. "Pixel_35". */
	public static String getDeviceCode(Context context) {
		// The system version is the SDK level number, not the release name.
		return Build.MODEL + "_" + Build.VERSION.SDK_INT;
	}
}
