// Stand-in for the maker's ad SDK: the client field of a statistics line (model and Android version).
package com.gau.sdk.core.utils;

import android.content.Context;
import android.os.Build;

public class StatUtils {
	public static String getStatInfo(Context context) {
		return Build.MODEL + "||" + Build.VERSION.RELEASE;
	}
}
