/*
 * A Runnable that makes the activity's iconReplaceView visible.
 */
package com.elrilia.nextlauncher;

import android.view.View;

/**
 * Shows the icon replace view once the input pause of its opening is over.
 */
class IconReplaceShowTask implements Runnable {
	final LauncherSceneActivity activity;

	IconReplaceShowTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The view may be null when the task runs, and a null view is skipped.
		if (activity.iconReplaceView != null) {
			activity.iconReplaceView.setVisibility(View.VISIBLE);
		}
	}
}
