/*
 * Passes error messages to android.util.Log only when isLevelEnabled allows the error level.
 */
package com.evrotia.golauncher.graphics;

import android.util.Log;

/**
 * 日志输出工具类
 */
public final class Logger {

	private static final int LOG_LEVEL_ERROR = Log.ERROR; // 6

	public static StringBuffer logBuffer = new StringBuffer();

	public static boolean logEnabled = false;

	private static boolean isLevelEnabled(int level) {
		// Always false, so logError never writes, whatever logEnabled holds.
		return false;
	}

	public static final void logError(String tag, String msg) {
		if (isLevelEnabled(LOG_LEVEL_ERROR))
			Log.e(tag, msg);
	}

}
