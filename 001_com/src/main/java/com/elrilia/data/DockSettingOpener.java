/*
 * A Runnable bound to a shortcut manager. When run, it opens the dock settings screen from the
 * manager's context and then reports a statistics event.
 */
package com.elrilia.data;

import android.content.Intent;

import com.elrilia.nextlauncher.preference.activity.DeskSettingDockActivity;
import com.elrilia.nextlauncher.update.StatsReporter;

class DockSettingOpener implements Runnable {
	final AbstractShortcutManager owner;

	DockSettingOpener(AbstractShortcutManager dockshortcutmanager) {
		this.owner = dockshortcutmanager;
	}

	public void run() {
		Intent intent = new Intent(this.owner.context, DeskSettingDockActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when the start comes from a context that is not
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.owner.context.startActivity(intent);
		StatsReporter.report(this.owner.context.getApplicationContext(),"key_009",null);
	}
}
