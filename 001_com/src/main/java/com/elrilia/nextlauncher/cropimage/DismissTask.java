/*
 * Unregisters the owner from lifecycle callbacks and dismisses its dialog only while the dialog
 * still has a window.
 */
package com.elrilia.nextlauncher.cropimage;

class DismissTask implements Runnable {
	final BackgroundTask owner;

	DismissTask(BackgroundTask backgroundTask) {
		owner = backgroundTask;
	}

	@Override
	public void run() {
		owner.activity.removeLifecycleListener(owner);
		if (owner.dialog.getWindow() != null) {
			owner.dialog.dismiss();
		}
	}
}
