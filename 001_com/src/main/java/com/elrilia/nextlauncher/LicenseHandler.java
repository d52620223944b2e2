/*
 * Applies the verdict that queryLicenseResult posts, on the handler's thread; any what value other
 * than 0, 1 or 2 is ignored.
 */
package com.elrilia.nextlauncher;

import android.os.Handler;
import android.os.Message;

class LicenseHandler extends Handler {

    final AntiPiracyChecker checker;

    LicenseHandler(AntiPiracyChecker checker) {
        this.checker = checker;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                AntiPiracyChecker.payState = AntiPiracyChecker.PAYED;
                break;
            case 1:
                AntiPiracyChecker.payState = AntiPiracyChecker.NOT_PAY;
                // An unpaid verdict shows the dialog at once with action 0.
                checker.showAntiPiracyDialog(0);
                break;
            case 2:
                AntiPiracyChecker.payState = AntiPiracyChecker.NOT_SURE;
                // The answer comes back through LicenseCallbackImpl, not through this handler.
                checker.licenseChecker.a(checker.licenseCallback);
                break;
        }
    }
}
