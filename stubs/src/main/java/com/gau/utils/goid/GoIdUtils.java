// Stand-in for the maker's device id helper: the id is the device's Android id.
package com.gau.utils.goid;

import android.content.Context;
import android.provider.Settings;

public class GoIdUtils {
	public static String getGoId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
