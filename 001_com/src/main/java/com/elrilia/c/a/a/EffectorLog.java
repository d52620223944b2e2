/*
 * Static log helpers under one tag; logInfo writes at Android info level.
 */
package com.elrilia.c.a.a;

import android.util.Log;

public final class EffectorLog {
	private static final String TAG = "effector_roll";

	public static final void logDebug(String msg) {
	}

	public static final void logInfo(String msg) {
		Log.i(TAG, msg);
	}
}
