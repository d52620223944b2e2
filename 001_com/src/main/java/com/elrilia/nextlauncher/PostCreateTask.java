/*
 * Runnable that calls the activity's startListeningHost when run; any exception from that call
 * goes to whoever runs the task.
 */
package com.elrilia.nextlauncher;

/**
 * After creation the widget host starts listening; a failure now is not caught.
 */
class PostCreateTask implements Runnable {
	final LauncherSceneActivity activity;

	PostCreateTask(LauncherSceneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startListeningHost();
	}
}
