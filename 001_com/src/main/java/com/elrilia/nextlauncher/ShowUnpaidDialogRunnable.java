/*
 * Posted by checkGoogleAccount when no market app is installed; shows the dialog with action 1.
 */
package com.elrilia.nextlauncher;

class ShowUnpaidDialogRunnable implements Runnable {

	final AntiPiracyChecker checker;

	ShowUnpaidDialogRunnable(AntiPiracyChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		checker.showAntiPiracyDialog(1);
	}
}
