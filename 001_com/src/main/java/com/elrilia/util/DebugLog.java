/*
 * Sends all launcher log output through android.util.Log, using the fixed tag unless an overload
 * takes its own tag. format builds the shared prefix for every level.
 */
package com.elrilia.util;

import android.util.Log;

/**
 * The launcher's log: each line names the class and method it comes from.
 */
public class DebugLog {

	private static final String TAG = "NextLauncher";

	/**
	 * Debug lines are written only when the "NextLauncher" tag is loggable at DEBUG.
	 */
	public static boolean isEnabled() {
		// isLoggable defaults to INFO, so this is false until the tag's level is lowered, for
		// example with setprop log.tag.NextLauncher DEBUG; the logging methods below never check
		// it themselves.
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	private static String format(Class c, String method, String msg) {
		// Nulls become empty text; for example, format(null, "run", null) gives ".run: ".
		return (c != null ? c.getSimpleName() : "") + "." + method + ": " + (msg != null ? msg : "");
	}

	public static void log(String msg) {
		// Log.d rejects a null message, hence the empty-string fallback.
		Log.d(TAG, msg != null ? msg : "");
	}

	public static void log(Class c, String method, String msg) {
		Log.d(TAG, format(c, method, msg));
	}

	/**
	 * This overload and the next log under the caller's tag instead of TAG.
	 */
	public static void log(String tag, Class c, String method, String msg) {
		Log.d(tag, format(c, method, msg));
	}

	public static void log(String tag, Class c, String method, String msg, Throwable tr) {
		Log.d(tag, format(c, method, msg), tr);
	}

	public static void debug(Class c, String method, String msg) {
		Log.d(TAG, format(c, method, msg));
	}

	public static void info(Class c, String method, String msg) {
		Log.i(TAG, format(c, method, msg));
	}

	public static void warn(Class c, String method, String msg) {
		Log.w(TAG, format(c, method, msg));
	}

	public static void error(Class c, String method, String msg) {
		Log.e(TAG, format(c, method, msg));
	}

	public static void error(Class c, String method, String msg, Throwable tr) {
		Log.e(TAG, format(c, method, msg), tr);
	}

	/**
	 * Produces the same output as error with a throwable.
	 */
	public static void logException(Class c, String method, String msg, Throwable tr) {
		Log.e(TAG, format(c, method, msg), tr);
	}
}
