/*
 * Checks three outward services the launcher uses, with the network switched off. The usage
 * counters are raised by starting the launcher and by tapping the drawer's search entry, then
 * turned into a report text that also resets them. The test then starts UnionService and waits
 * until it clears the install's "new" flag. Finally, a crash on a worker thread must reach the log
 * file, and the advertising id lookup must return its fallback.
 */
package com.elrilia.nextlauncher.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.UnionService;
import com.elrilia.util.AppUtils;

import org.acra.LogRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The services the launcher calls: the statistics report, the crash record and the advertising id.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploaderTest {

	@Test
	public void operationsAreCountedAndReportedCrashesRecordedAndTheAdIdLookedUp() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// offline: the form post to the log server is not tried
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Counters live in this preferences file, keyed by operation codes such as "g0012" and
		// "sch_000".
		SharedPreferences counts = app.getSharedPreferences("fuction_operate", Context.MODE_PRIVATE);
		// the launcher counts its start and each resume, and the drawer menu's search entry when it is tapped
		LauncherSceneActivity launcher = Robolectric.buildActivity(LauncherSceneActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Layer 306 holds the drawer menu; the click on its search entry should raise "sch_000" to
		// 1.
		launcher.getLayer(306).findViewById(R.id.scene_appdrawer_menu_search).performClick();
		// Polls real time only, for up to about 8 s, until g0012 reaches 2 and sch_000 reaches 1.
		for (int i = 0; i < 400 && (counts.getInt("g0012", 0) < 2 || counts.getInt("sch_000", 0) < 1); i++) {
			Thread.sleep(20);
		}
		// Each counter appears in the text as "||code||count||"; building the records resets the
		// counters, so g0012 reads 0 afterwards.
		String records = StatisticsUploader.buildFunctionOperateRecords(app);
		assertTrue(records, records.contains("||g0012||2||") && records.contains("||sch_000||1||"));
		assertEquals(0, counts.getInt("g0012", 0));

		// the report the statistics service sends when it starts marks the install as known
		SharedPreferences isNew = app.getSharedPreferences("sharedPrefrences_isnew", 0);
		// Creates the service and delivers one start with flags 0 and start id 1.
		Robolectric.buildService(UnionService.class).create().startCommand(0, 1);
		for (int i = 0; i < 250 && isNew.getBoolean("sharedPrefrences_isnew", true); i++) {
			Thread.sleep(20);
		}
		assertFalse(isNew.getBoolean("sharedPrefrences_isnew", true));

		// the application's crash handler is set on a worker thread at the start
		for (int i = 0; i < 400 && Thread.getDefaultUncaughtExceptionHandler() == null; i++) {
			Thread.sleep(20);
		}
		// An uncaught exception on a new thread goes to the default handler, which must write its
		// message to the log file; join waits until that thread has died.
		Thread crashing = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("crash on a worker thread");
			}
		});
		crashing.start();
		crashing.join();
		assertTrue(LogRecord.readLogFile().contains("crash on a worker thread"));

		// The lookup fails in the test environment, so it must return the literal fallback.
		assertEquals("UNABLE-TO-RETRIEVE", AppUtils.getAdvertisingId(app));
	}
}
