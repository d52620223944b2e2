/*
 * Keeps one shared start time; each record logs a step with the uptime milliseconds since it.
 */
package com.elrilia.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs how long the steps of the launcher's start take, counted from start().
 */
public class TimeLogger {

	/**
	 * Set when the class loads, so a record before any start counts from first use of the class.
	 */
	private static long startTime = SystemClock.uptimeMillis();

	public static void start() {
		startTime = SystemClock.uptimeMillis();
	}

	/**
	 * Logs the step with the milliseconds since start().
	 */
	public static void record(String step) {
		Log.d("TimeLogger", step + ": " + (SystemClock.uptimeMillis() - startTime) + " ms");
	}
}
