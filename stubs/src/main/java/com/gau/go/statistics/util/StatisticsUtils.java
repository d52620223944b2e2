// Stand-in for the maker's statistics SDK: the client field of a statistics line (model and Android version).
package com.gau.go.statistics.util;

import android.content.Context;
import android.os.Build;

public class StatisticsUtils {
	public static String getClientInfo(Context context) {
		return Build.MODEL + "||" + Build.VERSION.RELEASE;
	}
}
