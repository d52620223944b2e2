// Stand-in for the maker's statistics SDK (its obfuscated entry): reports are accepted and dropped.
package com.gau.go.gostaticsdk;

import android.content.Context;

import com.gau.utils.goid.GoIdUtils;

public class f_2 {
	private static f_2 instance;

	public static synchronized f_2 a(Context context) {
		if (instance == null) {
			instance = new f_2();
		}
		return instance;
	}

	public static String b(Context context) {
		return GoIdUtils.getGoId(context);
	}

	public void a(String productId, String channel, boolean b1, boolean b2, String version, boolean isNew,
			String info) {
	}

	public void a(String record) {
	}
}
