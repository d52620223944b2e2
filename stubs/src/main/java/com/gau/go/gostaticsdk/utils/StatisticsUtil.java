// Stand-in for the maker's statistics SDK: the device and time fields of a statistics line.
package com.gau.go.gostaticsdk.utils;

import android.content.Context;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticsUtil {
	public static String getDeviceValue(Context context) {
		return Build.MODEL;
	}

	public static String getPrefixValue() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
