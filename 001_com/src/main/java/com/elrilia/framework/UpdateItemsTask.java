/*
 * Runnable that hands the shortcuts rebuilt by CacheWriteThread to the current launcher screen's
 * onItemsLoaded.
 */
package com.elrilia.framework;

import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.LauncherScreen;

import java.util.ArrayList;

class UpdateItemsTask implements Runnable {
	
	final CacheWriteThread writer;
	
	final ArrayList items;
	
	UpdateItemsTask(CacheWriteThread writer, ArrayList shortcuts) {
		this.writer = writer;
		items = shortcuts;
	}

	@Override
	public void run() {
		LauncherScreen screen = LauncherApplication.getLauncherScreen();
		// Only these two activity types are notified, both through DataChangeListener; any other
		// screen, or none, leaves the items undelivered.
		if (screen instanceof LauncherActivity) {
			((DataChangeListener) screen).onItemsLoaded(items);
		} else if (screen instanceof LauncherSceneActivity){
			((DataChangeListener) screen).onItemsLoaded(items);
		}
	}
	
}
