/*
 * A Runnable bound to a shortcut manager. When run, it opens the gesture settings screen from the
 * manager's context and then reports a statistics event.
 */
package com.elrilia.data;

import android.content.Intent;

import com.elrilia.nextlauncher.preference.activity.DeskSettingGestureScreenActivity;
import com.elrilia.nextlauncher.update.StatsReporter;

class GestureSettingOpener implements Runnable {
	final AbstractShortcutManager owner;

	GestureSettingOpener(AbstractShortcutManager dockshortcutmanager) {
		this.owner = dockshortcutmanager;
	}

	public void run() {
		Intent intent = new Intent(this.owner.context, DeskSettingGestureScreenActivity.class);
		// The new-task flag lets the start succeed when the owner's context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.owner.context.startActivity(intent);
		StatsReporter.report(this.owner.context.getApplicationContext(),"key_010",null);
	}
}
