/*
 * Tracks one running session through sessionStart, which is -1 when none runs. startSession counts
 * a session and notes the time. stop adds the elapsed time to a stored total and clears the start.
 * release clears it without storing anything.
 */
package com.elrilia.nextlauncher;

import android.content.Context;
import android.os.SystemClock;

import com.elrilia.util.PreferenceUtil;

/**
 * Counts the launcher's use sessions: a session starts when the activity comes to the front and
 * its length is added up when it stops; the totals are kept in the "launcher_session" preferences.
 */
class SessionHelper {
	private final Context context;
	private long sessionStart = -1;

	SessionHelper(Context context) {
		// Keeps the application context, so the helper holds no activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Message 212 (sent from onCreate): the first session begins.
	 */
	void startSession() {
		// elapsedRealtime is monotonic and counts deep sleep, so changes to the wall clock do not
		// alter the length.
		sessionStart = SystemClock.elapsedRealtime();
		PreferenceUtil prefs = PreferenceUtil.getInstance();
		prefs.init(context, 0, "launcher_session");
		// Each call counts one more session. Calling it while a session runs restarts the clock
		// and counts again.
		prefs.putInt("session_count", prefs.getInt("session_count", 0) + 1);
		prefs.commit();
	}

	void onResume() {
		if (sessionStart < 0) {
			startSession();
		}
	}

	/**
	 * Adds the running session's length to the stored total.
	 */
	void stop() {
		if (sessionStart >= 0) {
			// Example: a session started at 10000 ms and stopped at 70000 ms adds 60000 to
			// session_time.
			long length = SystemClock.elapsedRealtime() - sessionStart;
			PreferenceUtil prefs = PreferenceUtil.getInstance();
			prefs.init(context, 0, "launcher_session");
			prefs.putLong("session_time", prefs.getLong("session_time", 0L) + length);
			prefs.commit();
			// Clearing makes a second stop do nothing and lets the next onResume start a new
			// session.
			sessionStart = -1;
		}
	}

	void release() {
		sessionStart = -1;
	}
}
