/*
 * Runs a logcat child process that copies the system log into a file in the crash report folder
 * while debug mode is on. init must run first so the folder exists. start launches the process and
 * stop ends it, and the static field keeps a second one from being launched.
 */
package com.elrilia.util;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.pref.PrefManager;

import org.acra.CrashReportConfig;

import java.io.File;
import java.io.IOException;

/**
 * Debug mode: while it runs, the system log is written to the "debuglog" file of the crash
 * report folder, to be sent with the crash reports.
 */
public class DebugUtils {

	/**
	 * The running logcat process, or null; read and written only inside the synchronized start and
	 * stop.
	 */
	private static Process logProcess;

	/**
	 * The debug mode the user chose in the performance settings.
	 */
	public static boolean isDebugEnabled() {
		return PrefManager.getInstance(LauncherApplication.getContext()).isDebugState();
	}

	/**
	 * Makes the log folder.
	 */
	public static void init() {
		// mkdirs returns false when the folder already exists, and that result is ignored.
		new File(CrashReportConfig.LOG_PATH).mkdirs();
	}

	/**
	 * Starts writing the log to the file; a running capture goes on.
	 */
	public static synchronized void start() {
		if (logProcess != null) {
			return;
		}
		try {
			// -v time stamps each line, and -f writes to the file instead of standard output.
			logProcess = Runtime.getRuntime().exec(
					new String[] { "logcat", "-v", "time", "-f", CrashReportConfig.LOG_PATH + "debuglog" });
		} catch (IOException e) {
			// A failed launch leaves no process recorded, so a later start tries again.
			logProcess = null;
		}
	}

	public static synchronized void stop() {
		if (logProcess != null) {
			logProcess.destroy();
			logProcess = null;
		}
	}
}
