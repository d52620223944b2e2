/*
 * Posted by checkGoogleAccount when no Google account exists; shows the dialog with action 2,
 * whose button rechecks accounts.
 */
package com.elrilia.nextlauncher;

class ShowMarketAccountDialogRunnable implements Runnable {

    final AntiPiracyChecker checker;

    ShowMarketAccountDialogRunnable(AntiPiracyChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.showAntiPiracyDialog(2);
    }
}
