/*
 * A Runnable bound to a shortcut manager. When run, it opens the screen settings activity with a
 * scroll_to_end extra set to true, then reports a statistics event.
 */
package com.elrilia.data;

import android.content.Intent;

import com.elrilia.nextlauncher.preference.activity.DeskSettingScreenActivity;
import com.elrilia.nextlauncher.update.StatsReporter;

class ScreenSettingOpener implements Runnable {
	final AbstractShortcutManager owner;

	ScreenSettingOpener(AbstractShortcutManager dockshortcutmanager) {
		this.owner = dockshortcutmanager;
	}

	public void run() {
		Intent intent = new Intent(this.owner.context, DeskSettingScreenActivity.class);
		intent.putExtra("scroll_to_end", true);
		// The new-task flag lets the start work when the owner's context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.owner.context.startActivity(intent);
		StatsReporter.report(this.owner.context.getApplicationContext(),"key_008",null);
	}
}
