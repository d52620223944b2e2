// Stand-in for the maker's statistics SDK: uploads are accepted and dropped.
package com.gau.go.gostaticsdk;

import android.content.Context;

import com.gau.utils.goid.GoIdUtils;

public class StatisticsManager {
	private static StatisticsManager instance;

	public static synchronized StatisticsManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatisticsManager();
		}
		return instance;
	}

	public static String getClientId(Context context) {
		return GoIdUtils.getGoId(context);
	}

	public void upload(String record) {
	}
}
