/*
 * Background task that sends a theme statistics record carrying the chosen package; switchTheme
 * queues it after a switch.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.update.StatisticsUploader;

class ThemeUpdateTask implements Runnable {
	final ThemeManager owner;
	final String packageName;

	ThemeUpdateTask(ThemeManager sp, String s) {
		owner = sp;
		packageName = s;
	}

	@Override
	public void run() {
		StatisticsUploader.sendStatRecord(owner.context, "theme", packageName, null);
	}
}
