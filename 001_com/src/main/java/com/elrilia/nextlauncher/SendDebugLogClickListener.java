/*
 * On the dialog's button, builds a plain-text ACTION_SEND and starts it through a chooser. The
 * subject is the package name plus " debug log" and the body says whether DebugLog is enabled.
 */
package com.elrilia.nextlauncher;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "Send" of the debug-model dialog: hands the debug log to a mail or share app.
 */
class SendDebugLogClickListener implements DialogInterface.OnClickListener {
	private final LauncherSceneActivity activity;

	SendDebugLogClickListener(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, activity.getPackageName() + " debug log");
		// The body carries only the on or off state, not the content of any log.
		send.putExtra(Intent.EXTRA_TEXT, com.elrilia.util.DebugLog.isEnabled() ? "debug model on" : "debug model off");
		// The chooser lets the user pick the receiving app; a null title leaves the system's
		// default.
		activity.startIntent(Intent.createChooser(send, null), null);
	}
}
