/*
 * Runs a task and then posts a dismiss step to the handler from a finally block, so the dialog
 * closes even if the task throws. Lifecycle callbacks hide the dialog on pause, show it on resume
 * and dismiss it on destroy.
 */
package com.elrilia.nextlauncher.cropimage;

import android.app.Dialog;
import android.os.Handler;

class BackgroundTask extends LifecycleAdapter implements Runnable {
	private final Runnable dismissRunner = new DismissTask(this);

	final MonitoredActivity activity;
	final Dialog dialog;
	private final Runnable task;
	private final Handler handler;

	public BackgroundTask(MonitoredActivity activity, Runnable task, Dialog dialog, Handler handler) {
		this.activity = activity;
		this.dialog = dialog;
		this.task = task;
		this.activity.addLifecycleListener(this);
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			task.run();
		} finally {
			handler.post(dismissRunner);
		}
	}

	@Override
	public void onActivityDestroyed(MonitoredActivity activity) {
		dismissRunner.run();
		// Drops the dismiss already queued by run(), since it has just run here.
		handler.removeCallbacks(dismissRunner);
	}

	@Override
	public void onActivityPaused(MonitoredActivity activity) {
		dialog.hide();
	}

	@Override
	public void onActivityResumed(MonitoredActivity activity) {
		dialog.show();
	}
}
