/*
 * Service that marks itself running in a static flag. It runs one task on a worker at creation and
 * another on every start command. On destruction it clears the flag, drops pending handler
 * messages and unregisters its receivers. runStartupTask registers the receiver for the functional
 * ask action, and execute runs the statistics report.
 */
package com.elrilia.nextlauncher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.elrilia.framework.LauncherApplication;

/**
 * Background service of the launcher: it answers the "functional" questions of the other apps of
 * the family and sends the usage statistics. isRunning tells whether it runs in this process.
 */
public class UnionService extends Service {
	/**
	 * Static, so it describes this process only and starts false again in a new process.
	 */
	private static boolean running;

	/**
	 * Assigned outside this class; onDestroy unregisters it when it is set.
	 */
	BroadcastReceiver notReceiver;
	private BroadcastReceiver askReceiver;
	final Handler handler = new UnionServiceHandler(this);

	public static boolean isRunning() {
		return running;
	}

	public static void setRunning(boolean isRunning) {
		running = isRunning;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		LauncherApplication.runTask(new UnionServiceTask(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LauncherApplication.runTask(new UnionServiceRunner(this));
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again, possibly with a null intent.
		return START_STICKY;
	}

	/**
	 * Starts answering the "functional" questions of the other apps.
	 */
	final void runStartupTask() {
		askReceiver = new AskReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elrilia.nextlauncher.functional.ask");
		registerReceiver(askReceiver, filter);
	}

	/**
	 * Runs on a worker thread for each start: sends the statistics report.
	 */
	final void execute() {
		// Runs the report on the calling thread; no new thread is started here.
		new StatsReportTask(this).run();
	}

	@Override
	public void onDestroy() {
		running = false;
		// Drops pending messages whose what is 1, so none of them is handled after destruction.
		handler.removeMessages(1);
		if (notReceiver != null) {
			unregisterReceiver(notReceiver);
			notReceiver = null;
		}
		if (askReceiver != null) {
			unregisterReceiver(askReceiver);
			askReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// null means the service cannot be bound; it can only be started.
		return null;
	}
}
