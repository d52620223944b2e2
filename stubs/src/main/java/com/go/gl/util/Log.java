// Stand-in for the com.go.gl engine: a tagged logger writing to android.util.Log.
package com.go.gl.util;

public class Log {
	public static final int VERBOSE = android.util.Log.VERBOSE;
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int WARN = android.util.Log.WARN;
	public static final int ERROR = android.util.Log.ERROR;

	private final String mTag;

	public Log(String tag) {
		mTag = tag;
	}

	public void d(String msg) {
		android.util.Log.d(mTag, msg);
	}

	public void i(String msg) {
		android.util.Log.i(mTag, msg);
	}

	public void w(String msg) {
		android.util.Log.w(mTag, msg);
	}

	public void e(String msg) {
		android.util.Log.e(mTag, msg);
	}

	public void e(String msg, Throwable t) {
		android.util.Log.e(mTag, msg, t);
	}
}
