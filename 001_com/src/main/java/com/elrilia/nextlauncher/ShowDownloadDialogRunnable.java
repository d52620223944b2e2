/*
 * When run, shows the anti-piracy dialog with action 0 through the checker held by a
 * LicenseCallbackImpl.
 */
package com.elrilia.nextlauncher;

class ShowDownloadDialogRunnable implements Runnable {
	final LicenseCallbackImpl callbackImpl;

	ShowDownloadDialogRunnable(LicenseCallbackImpl callbackImpl) {
		this.callbackImpl = callbackImpl;
	}

	@Override
	public void run() {
		callbackImpl.checker.showAntiPiracyDialog(0);
	}
}
