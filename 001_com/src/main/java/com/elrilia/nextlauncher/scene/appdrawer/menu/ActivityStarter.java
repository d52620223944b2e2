/*
 * Launches an intent through the controller's context; the controller posts it from its anchor
 * view with a 200 ms delay.
 */
package com.elrilia.nextlauncher.scene.appdrawer.menu;

import android.content.Intent;

class ActivityStarter implements Runnable {
	final AppDrawerMenuController owner;
	final Intent intent;

	ActivityStarter(AppDrawerMenuController managerDisposeMenu,
			Intent intent) {
		owner = managerDisposeMenu;
		this.intent = intent;
	}

	@Override
	public void run() {
		owner.context.startActivity(intent);
	}
}
