/*
 * Builds the mail body on a worker thread, then opens a mail app on the main thread. The worker
 * joins getMailBody's device details with the log record and posts openMail through a Handler on
 * the main looper. sendFeedback, cancel and the posted step share sendThread under the class lock,
 * and the posted step opens the mail only while sendThread still names its own worker.
 */
package com.elrilia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elrilia.nextlauncher.R;

import org.acra.LogRecord;

/**
 * Feedback mails: the user's mail app opens on a mail to the launcher's team that carries the
 * device's details and the launcher's log record. The log is read off the main thread; a screen
 * that goes away cancels a mail not yet opened.
 */
public class MailUtil {

	/** Where feedback and feature requests go. */
	public static final String FEEDBACK_ADDRESS = "feedback@mail.example";

	/**
	 * The worker whose mail may still open, or null; it is read and written only while the
	 * MailUtil class lock is held.
	 */
	private static Thread sendThread;

	public static void sendFeedbackMail(Context context) {
		sendFeedback(context, FEEDBACK_ADDRESS);
	}

	public static synchronized void sendFeedback(final Context context, final String address) {
		// Drops any earlier request first, so only the latest call opens a mail.
		cancel();
		final Handler handler = new Handler(Looper.getMainLooper());
		final Thread thread = new Thread("feedback-mail") {
			@Override
			public void run() {
				final String body = getMailBody(context) + "\n" + readLog();
				// Inside the posted Runnable, this would be the Runnable, so the worker is
				// captured here for the identity check.
				final Thread self = this;
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (MailUtil.class) {
							if (sendThread != self) {
								// cancelled
								return;
							}
							sendThread = null;
						}
						openMail(context, address, body);
					}
				});
			}
		};
		// Set while the lock is still held, so the posted check cannot run before the field names
		// this thread.
		sendThread = thread;
		thread.start();
	}

	/**
	 * The device's details that help to answer a feedback mail.
	 */
	public static String getMailBody(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("\n\n------------------------------\n");
		sb.append("Product=").append(Build.PRODUCT).append('\n');
		sb.append("Model=").append(Build.MODEL).append('\n');
		sb.append("Android=").append(Build.VERSION.RELEASE).append('\n');
		sb.append("Version=").append(DeviceInfo.getVersionName(context)).append('\n');
		sb.append("Language=").append(DeviceInfo.getLocale(context)).append('\n');
		return sb.toString();
	}

	private static String readLog() {
		String log = LogRecord.readLogFile();
		return log == null ? "" : log;
	}

	private static void openMail(Context context, String address, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT,
				"Feedback-Next Launcher(v" + DeviceInfo.getVersionName(context) + ")");
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// The context may not be an Activity, and starting an activity from any other context
		// needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.not_suitable_application, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Whether a mail is being put together.
	 */
	public static synchronized boolean isRunning() {
		return sendThread != null;
	}

	/**
	 * Drops the mail being put together; it does not open.
	 */
	public static synchronized void cancel() {
		if (sendThread != null) {
			sendThread.interrupt();
			sendThread = null;
		}
	}
}
