/*
 * Opens the DiyGestureRecogniser activity from the application context when run; SceneDockManager
 * runs it directly or through PackageLauncher.runOrPrompt.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.content.Intent;

import com.elrilia.nextlauncher.diygesture.view.DiyGestureRecogniser;

class DiyGestureRunnable implements Runnable {

	final SceneDockManager scene;
	
	DiyGestureRunnable(SceneDockManager scene) {
		this.scene = scene;
	}

	@Override
	public void run() {
		Intent i = new Intent(com.elrilia.framework.LauncherApplication.getContext(), DiyGestureRecogniser.class);
		// Android requires this flag here because the start uses the application context, not an
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		com.elrilia.framework.LauncherApplication.getContext().startActivity(i);
	}

}
