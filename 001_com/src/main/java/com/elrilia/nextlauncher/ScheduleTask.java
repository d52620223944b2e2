/*
 * Registers itself in its constructor for the custom UPDATE_THEME broadcast and for connectivity
 * changes. scheduleUpdate sets a one-shot RTC_WAKEUP alarm that sends UPDATE_THEME after 2 minutes
 * the first time and after 8 hours from then on. On that broadcast, if Wi-Fi is connected,
 * FirstThemeIconTask runs on a new thread and the next alarm is set. Otherwise the receiver waits
 * for a connectivity change that finds Wi-Fi connected.
 */
package com.elrilia.nextlauncher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ScheduleTask extends BroadcastReceiver {
	Context context;
	private AlarmManager alamManager;
	private boolean waitingForNetwork = false;

	public ScheduleTask(Context context) {
		this.context = context;
		alamManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrotia.intent.action.UPDATE_THEME");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// If registration fails, the error is swallowed and this receiver never sees either
		// broadcast.
		try {
			this.context.registerReceiver(this, filter);
		} catch (Exception e) {
		}
	}

	private boolean firstRun = true;

	public void scheduleUpdate() {
		// 8 × 60 × 60 × 1000 is 28,800,000 ms. The first call uses 2 × 60 × 1000, which is 120,000
		// ms.
		long delay = 8 * 60 * 60 * 1000;
		if (firstRun) {
			delay = 2 * 60 * 1000;
		}
		firstRun = false;
		try {
			long whenTime = System.currentTimeMillis() + delay;
			Intent intent = new Intent("com.evrotia.intent.action.UPDATE_THEME");
			// With request code 0 and flags 0, each call yields an equal PendingIntent, so
			// AlarmManager.set replaces any earlier pending alarm.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					intent, 0);
			alamManager.set(AlarmManager.RTC_WAKEUP, whenTime, sender);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.evrotia.intent.action.UPDATE_THEME")) {
			// The constructor's context is used here, not the ctx passed to onReceive.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				startUpdateThread();
				scheduleUpdate();
			} else {
				// No new alarm is set while waiting, so the cycle resumes only through the
				// connectivity branch.
				waitingForNetwork = true;
			}
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (waitingForNetwork) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					// Runs the update and restarts the alarm cycle, then clears the flag so later
					// connectivity changes do nothing.
					startUpdateThread();
					scheduleUpdate();
					waitingForNetwork = false;
				}
			}
		}
	}

	private void startUpdateThread() {
		// The task gets this receiver and runs off the broadcast thread.
		Thread thread = new Thread(new FirstThemeIconTask(this));
		thread.start();
	}

}
