/*
 * Installs a process-wide uncaught exception handler. It first writes a report through LogRecord
 * and then passes the crash on to whatever handler was set before.
 */
package com.elrilia.util;

import android.app.Application;
import android.os.Build;

import org.acra.LogRecord;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * What the application sets up when it starts: a crash is written to the crash report record
 * (org.acra.LogRecord, which the feedback mail sends) before the system handles it.
 */
public class StartupUtil {

	public static void init(final Application app) {
		// Read before it is replaced, so the new handler can chain to it.
		final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					// The record is written first because the handler called next normally ends
					// the process.
					LogRecord.writeLogFile(buildReport(app, thread, ex));
				} catch (IOException e) {
					// no storage for the record
				}
				if (systemHandler != null) {
					systemHandler.uncaughtException(thread, ex);
				} else {
					// what the VM does when no handler is set
					ex.printStackTrace();
				}
			}
		});
	}

	static String buildReport(Application app, Thread thread, Throwable ex) {
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		// The report holds the time in epoch milliseconds, the version, model, Android release and
		// thread name, then the full stack trace.
		return "time=" + System.currentTimeMillis() + "\nversion=" + DeviceInfo.getVersionName(app) + "\nmodel="
				+ Build.MODEL + "\nandroid=" + Build.VERSION.RELEASE + "\nthread=" + thread.getName() + "\n"
				+ stack + "\n";
	}
}
