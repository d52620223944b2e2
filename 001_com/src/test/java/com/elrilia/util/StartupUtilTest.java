/*
 * Installs a recording handler as the JVM's default uncaught-exception handler and lets
 * StartupUtil.init replace it. It then hands a crash to the new default handler. Finally it checks
 * that the crash text reached the LogRecord file and that the same Throwable reached the recording
 * handler.
 */
package com.elrilia.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.acra.LogRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A crash is written to the crash report record before the system's handler gets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupUtilTest {

	@Test
	public void crashIsRecordedThenPassedOn() {
		// Saved so the finally block puts back the process-wide handler for later tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] passedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				passedOn[0] = e;
			}
		});
		try {
			// Starts from an empty log, so the contains check can only match this crash.
			LogRecord.deleteLogFile();
			StartupUtil.init(RuntimeEnvironment.getApplication());
			IllegalStateException crash = new IllegalStateException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertTrue(LogRecord.readLogFile().contains("IllegalStateException: boom"));
			assertSame(crash, passedOn[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			LogRecord.deleteLogFile();
		}
	}
}
